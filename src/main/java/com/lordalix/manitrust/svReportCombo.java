package com.lordalix.manitrust;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.servers.svMobileServer;
import com.lordalix.manitrust.svActivity.svHTMLTable;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Report screen: reads the rows of the extras Book, Sheet and Query and shows them as an HTML
 * table in webViewData. A selector row (hidden by NoSelector) shows the selected entry, a date
 * button (hidden by HideCalender) picks the day, and Get Data (hidden by HideGetData) reloads.
 */
public class svReportCombo extends svUITemplateBlank {

    protected List<String> gHeaderValues = new ArrayList<String>();
    protected List<String> gValues = new ArrayList<String>();
    /** The selected entry, "code,name" of the user by default. */
    protected String gSelectedItem;
    /** The chosen date, today at start, month 1-12. */
    protected int gCalDay, gCalMonth, gCalYear;
    protected svHTMLTable mStockViewTable;
    protected String gBook, gSheet, gQuery;
    String gColumnvalues, gSelector;
    Button gDateButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_webview_combo);
        Bundle lExtras = getIntent().getExtras();
        if (lExtras == null) lExtras = new Bundle();
        if (lExtras.getString("Title") != null) setTitle(lExtras.getString("Title"));
        gBook = lExtras.getString("Book");
        gSheet = lExtras.getString("Sheet", "");
        gQuery = lExtras.getString("Query", "");
        gColumnvalues = lExtras.getString("Columnvalues", "");
        gSelector = lExtras.getString("Selector", "");

        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        gSelectedItem = lPrefs.getString("code", "error") + "," + lPrefs.getString("name", "error");
        Calendar lToday = Calendar.getInstance();
        gCalDay = lToday.get(Calendar.DAY_OF_MONTH);
        gCalMonth = lToday.get(Calendar.MONTH) + 1;
        gCalYear = lToday.get(Calendar.YEAR);
        mStockViewTable = new svHTMLTable(this, R.id.layout_stock_table, true);

        TableRow lRow = new TableRow(this);
        TextView lSelector = new TextView(this);
        lSelector.setText(gSelector + gSelectedItem);
        if (lExtras.getBoolean("NoSelector", false)) lSelector.setVisibility(View.GONE);
        lRow.addView(lSelector);
        gDateButton = new Button(this);
        gDateButton.setText(svUtilities.getFormattedDate(gCalDay, gCalMonth, gCalYear));
        gDateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View pView) {
                new DatePickerDialog(svReportCombo.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker pPicker, int pYear, int pMonth, int pDay) {
                        gCalYear = pYear;
                        gCalMonth = pMonth + 1;
                        gCalDay = pDay;
                        gDateButton.setText(svUtilities.getFormattedDate(gCalDay, gCalMonth, gCalYear));
                    }
                }, gCalYear, gCalMonth - 1, gCalDay).show();
            }
        });
        if (lExtras.getBoolean("HideCalender", false)) gDateButton.setVisibility(View.GONE);
        lRow.addView(gDateButton);
        ((TableLayout) findViewById(R.id.layout_stock_table)).addView(lRow);

        Button lGetData = (Button) findViewById(R.id.btn_stock_update);
        lGetData.setText("Get Data");
        if (lExtras.getBoolean("HideGetData", false)) lGetData.setVisibility(View.GONE);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Loads once when the screen opens, after the subclass's own onCreate has run.
        startLoading();
    }

    public void onStockMainClick(View pView) {
        if (pView.getId() == R.id.btn_stock_update) startLoading();
    }

    @Override
    protected void onHandlerMessage(int pId, String pMessage) {
        if (pId == 23) customeLoader();
        else super.onHandlerMessage(pId, pMessage);
    }

    /**
     * Fetches Book/Sheet with Query on a worker thread. A Query ending in "=" is completed with the
     * chosen date when Selector is a date, else with the first part of gSelectedItem. Status 1
     * sends message 23, which shows the rows.
     */
    protected void startLoading() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                String lQuery = gQuery;
                if (lQuery.endsWith("=")) {
                    if (gSelector.trim().equals("Date") || gSelector.trim().equals("Day"))
                        lQuery += svUtilities.getFormattedDate(gCalDay, gCalMonth, gCalYear);
                    else lQuery += gSelectedItem.split(",")[0];
                }
                List<String> lHeaders = new ArrayList<String>();
                List<String> lValues = new ArrayList<String>();
                int lStatus;
                if (gBook != null && gBook.startsWith("http"))
                    lStatus = new svGoogleTokenServer(svReportCombo.this, mMessenger).getDatafromServer(gBook, lQuery, lHeaders, lValues, "", false);
                else
                    lStatus = svMobileServer.getDatafromServer(mMessenger, gBook, gSheet, lQuery, lHeaders, lValues, "", false, "");
                if (lStatus == 1) {
                    gHeaderValues = lHeaders;
                    gValues = lValues;
                    sendhandlerMessage(23, "update");
                } else if (lStatus == 2) sendhandlerMessage(9999, "No Data Found.");
                else if (lStatus == 0) sendhandlerMessage(9999, "Could Not Connect.");
                else sendhandlerMessage(9999, "Unable to Fetch Data.");
            }
        });
        t.start();
    }

    /**
     * Shows the loaded rows: one header per column named in Columnvalues (the sheet's own names
     * when it is empty), leaving out a column whose name there is empty.
     */
    protected void customeLoader() {
        String[] lNames = gColumnvalues.isEmpty() ? gHeaderValues.toArray(new String[0]) : gColumnvalues.split(",", -1);
        int lColumns = gHeaderValues.size();
        mStockViewTable.reset();
        mStockViewTable.createRow();
        for (int i = 0; i < lColumns; i++)
            if (i < lNames.length && !lNames[i].isEmpty()) mStockViewTable.addHView(lNames[i], Color.BLACK);
        mStockViewTable.addRow();
        for (int k = 0; lColumns > 0 && k + lColumns <= gValues.size(); k += lColumns) {
            mStockViewTable.createRow();
            for (int i = 0; i < lColumns; i++)
                if (i < lNames.length && !lNames[i].isEmpty()) mStockViewTable.addView(gValues.get(k + i), Color.BLACK);
            mStockViewTable.addRow();
        }
        mStockViewTable.closetable();
        String lHtml = "<html><head>" + svUtils.getCSSForTable() + "</head><body>" + mStockViewTable.getData() + "</body></html>";
        String lBase64 = Base64.encodeToString(lHtml.getBytes(), Base64.DEFAULT);
        ((WebView) findViewById(R.id.webViewData)).loadData(lBase64, "text/html; charset=utf-8", "base64");
    }
}
