/*
 * Fetches the visits recorded for one id on one calendar date from a Google spreadsheet feed and
 * shows them as an HTML table in a WebView. startLoading runs the fetch on a worker thread: it
 * empties the inherited header and value lists, lets svGoogleTokenServer refill them with the
 * matching rows, and reports the outcome through sendhandlerMessage. customeLoader reads the same
 * lists back as a flat grid, builds a seven-column table in mStockViewTable and loads the page
 * into webViewData. With an empty header list, customeLoader loads nothing into the WebView.
 */
package com.lordalix.manitrust.visits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.svActivity.svHTMLTable;
import com.lordalix.manitrust.svReportCombo;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

public class svMyVisitsVM extends svReportCombo  {

    svMyVisitsVM gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gUpdateActivity,R.id.layout_stock_table,true);

    }


    @Override
    protected void startLoading(){
        // The dialog is shown on the calling thread, and the worker dismisses it on every outcome,
        // including the exception path.
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server..");
        progressDialog.show();

        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try
                {
                    // Both lists are shared with customeLoader, so they are emptied before the
                    // server call fills them again.
                    gHeaderValues.clear();
                    gValues.clear();
                    // The selected item is a comma-separated string whose first field is the id,
                    // so "1234,Some Name" gives "1234".
                    String lID = gSelectedItem.split(",")[0];
                    String lDate = svUtilities.getFormattedDate(gCalDay,gCalMonth,gCalYear);

                    SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
                    if (prefs != null) {
                        prefs.getString("code", "error");
                        prefs.getString("type", "error");
                        prefs.getString("name", "error");
                    }


                    String lQuery = "uin="+lID + " AND date=" +lDate;

                    String lBook ="https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";


                    svGoogleTokenServer lToeknServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                    int lStatus=lToeknServer.getDatafromServer(lBook,lQuery,gHeaderValues,gValues,"",false);

                    // Status 1 means data loaded and sends code 23. Status 2 means no matching
                    // rows, 0 means no connection, and any other value is a fetch failure; each of
                    // these shows a 9999 message.
                    if(lStatus==1){
                        sendhandlerMessage(23,"update");
                        progressDialog.dismiss();

                    }
                    else if(lStatus==2){
                        sendhandlerMessage(9999,"No Data Found.");
                        progressDialog.dismiss();

                    }
                    else if(lStatus==0){
                        sendhandlerMessage(9999,"Could Not Connect.");
                        progressDialog.dismiss();

                    }
                    else{
                        sendhandlerMessage(9999,"Unable to Fetch Data.");
                        progressDialog.dismiss();
                    }
                }
                catch(Exception e){
                    progressDialog.dismiss();
                    sendhandlerMessage(9999,"Unable to load data.Poor connectivity.");
                }
            }
        });
        t.start();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    protected void customeLoader() {

            mStockViewTable.reset();
            mStockViewTable.createRow();

        // The header fixes seven columns. Every data row must add exactly seven cells to stay
        // aligned, which is why the location and image branches add an empty cell when they have
        // nothing to show.
        mStockViewTable.addHView("Time",Color.BLACK);
        mStockViewTable.addHView("Outlet", Color.BLACK);
        mStockViewTable.addHView("Outlet Code", Color.BLACK);
        mStockViewTable.addHView("Category", Color.BLACK);
        mStockViewTable.addHView("Sub Category", Color.BLACK);
        mStockViewTable.addHView("Location", Color.BLACK);
        mStockViewTable.addHView("Image", Color.BLACK);

        mStockViewTable.addRow();

        int k = 0;

            if (gHeaderValues.size() != 0) {
                // gValues holds every cell row after row, with gHeaderValues.size() cells per row.
                // With 10 headers and 25 values, lSize is 2 and the last 5 values are never read,
                // because integer division drops a partial row.
                int lSize = gValues.size() / gHeaderValues.size();


                for (int i = 0; i < lSize; i++) {
                    mStockViewTable.createRow();
                    // k is the index of the current row's first cell. The columns are read out of
                    // sheet order to match the header: offsets 3, 5, 4, 6, 7, 9, 8.
                    mStockViewTable.addView(gValues.get(k + 3), Color.BLACK);//time
                    mStockViewTable.addView(gValues.get(k + 5), Color.BLACK);//outlet name
                    mStockViewTable.addView(gValues.get(k + 4), Color.BLACK);//outlet Code
                    mStockViewTable.addView(gValues.get(k + 6), Color.BLACK);//Category
                    mStockViewTable.addView(gValues.get(k + 7), Color.BLACK);//subcategory
                    // The location cell holds "lat,lon,accuracy", for example "12.9,77.6,15", and
                    // only the first two numbers are passed to addLocation.
                    if(!gValues.get(k + 9).isEmpty()) {
                        String[] lValues = gValues.get(k + 9).split(",");
                        Double lLat = Double.parseDouble(lValues[0]);
                        Double lLon = Double.parseDouble(lValues[1]);
                        Double.parseDouble(lValues[2]);

                        mStockViewTable.addLocation(lLat,lLon,Color.BLACK);
                    }
                    else{
                        mStockViewTable.addView("",Color.BLACK);
                    }
                    String lPath = gValues.get(k + 8);
                    // Only links containing "google" become images. Any other value gets an empty
                    // cell so the row keeps its seven columns.
                    if(lPath.contains("google")){
                        //convert the biggest one to smaller 128 version
                        if(lPath.contains("?id=")){
                            // The id is the text after the first "id=", so ".../open?id=ABC"
                            // becomes a thumbnail URL ending "sz=w128&id=ABC", which requests a
                            // 128-pixel-wide image.
                            lPath = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id="+lPath.split("id=")[1];
                        }

                        mStockViewTable.addImage(lPath);


                    }
                    else{
                        mStockViewTable.addView("",Color.BLACK);
                    }
                    mStockViewTable.addRow();


                    // Advancing k by a full row width lands the offsets on the next row; with 10
                    // headers, k goes 0, 10, 20.
                    k = k + gHeaderValues.size();


                }

                mStockViewTable.closetable();
                String html="<html><head>"+svUtils.getCSSForTable()+"</head><body>"+mStockViewTable.getData()+"</Body></HTML>";
                // The page goes to loadData as Base64, so characters such as # or % in the markup
                // are not read as URL syntax. getBytes uses the platform default charset, which on
                // Android is UTF-8 and matches the declared charset.
                String base64 = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
                WebView lWebView = (WebView) findViewById(R.id.webViewData);
                lWebView.loadData(base64,"text/html; charset=utf-8","base64");

            }



    }
}
