/*
 * Sets up a document menu with an Upload and a Download header and eight labelled slots, then
 * turns slot clicks into screens. Slots 1 to 4 open upload screens and slot 6 opens a report list
 * filtered to the signed-in user's code. Slots 5, 7 and 8 go through getServerData with a column
 * index of 4, 3 or 2. That method fetches the user's row on a worker thread and hands the chosen
 * value to the system as a link to view.
 */
package com.lordalix.manitrust.menus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.hr.svAaDharCard;
import com.lordalix.manitrust.hr.svIDCard;
import com.lordalix.manitrust.hr.svOtherDocuments;
import com.lordalix.manitrust.hr.svPanCard;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.svReportCombo;

import java.util.ArrayList;
import java.util.List;

public class svDocumentMenu extends svOptionTemplateImageMain
{
    /**
     * Set to this activity in onCreate so the anonymous Runnables in getServerData can use it as a
     * Context for the dialog, the token server and the toasts.
     */
    svDocumentMenu gActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gActivity = this;
        // The inherited layout's fourth divider is hidden and the first two headers relabelled
        // before the slots are filled.
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.txtheader1)).setText("Upload");
        ((TextView)findViewById(R.id.txtheader2)).setText("Download");
        setButtonText(1,"ID Card Photo", true, R.drawable.idcardcolor);
        setButtonText(2,"PAN Card", true, R.drawable.pancard);
        setButtonText(3,"Others", true, R.drawable.resign);
        setButtonText(4,"Aadhar", true, R.drawable.aadhar);
        setButtonText(5,"My ESIC", true, R.drawable.esiccolor);
        setButtonText(6,"My Docs", true, R.drawable.documents);
        setButtonText(7,"Appointment", true, R.drawable.salesmarket);
        setButtonText(8,"Offer", true, R.drawable.manual);
        // Slot 9 repeats the Offer label but passes false, and no click case handles its id.
        setButtonText(9,"Offer", false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View aView)
    {
        super.onAttachedToWindow();
        Intent lIntent;
        int i = aView.getId();

        // The stored code defaults to the text error when the key is missing; slot 6 embeds it in
        // its query.
        SharedPreferences lShared = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        String lSharedCode = null;
        if(lShared!=null) {
            lSharedCode = lShared.getString("code", "error");
            lShared.getString("type","error");
        }
        switch (i)
        {
            // The ID photo screen gets its title, selector prompt, button text and column number
            // as string extras.
            case R.id.btn_option_template_1:  //ID Card Photo
                lIntent = new Intent(this, svIDCard.class);
                lIntent.putExtra("Title","ID Photo");
                lIntent.putExtra("Selector","Emp ID ");
                lIntent.putExtra("ButtonName","Select ID Photo");
                lIntent.putExtra("ColumnNumber","0");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_2:  //Pan Card
                lIntent = new Intent(this, svPanCard.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_3:  //Others
                lIntent = new Intent(this, svOtherDocuments.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_4:  //Aadhar
                lIntent = new Intent(this, svAaDharCard.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_5:  //Esic
                // Index 4 of the fetched row is opened here, as 3 and 2 are for Appointment and
                // Offer below.
                getServerData(lSharedCode,4);
                break;
                case R.id.btn_option_template_6:  //My Docs
                lIntent = new Intent(this, svReportCombo.class);
                lIntent.putExtra("Book", "hrdocuments");
                lIntent.putExtra("Sheet", "data");
                // The report filters the hrdocuments book on uin, so a code of 123 gives the query
                // uin=123; NoSelector true is passed with an empty Selector.
                lIntent.putExtra("Query","uin=" + lSharedCode);
                lIntent.putExtra("Columnvalues", "UIN,Date Added,Remarks,Type,Image,AddedBy,Doc Id,Status,MDTime");
                lIntent.putExtra("Selector","");
                lIntent.putExtra("NoSelector",true);
                lIntent.putExtra("Title", "My Docs");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_7:  //Appointment
                getServerData(lSharedCode,3);
                break;
            case R.id.btn_option_template_8: //Offer
                getServerData(lSharedCode,2);
                break;
        }
    }
    /**
     * Shows a progress dialog, then queries the sheet feed on a background thread. If a row comes
     * back, its value at index pDocType is opened as a URL with ACTION_VIEW. Every exit path
     * dismisses the dialog.
     */
    private  void getServerData(final String pSharedCode, final int pDocType)
    {
        // The dialog is built and shown on the UI thread before the worker starts, so the worker
        // and the posted Runnable only dismiss it.
        final ProgressDialog aDialog = new ProgressDialog(gActivity);
        aDialog.setIndeterminate(true);
        aDialog.setMessage("Connecting to Server..");
        aDialog.show();
        // The server call runs on its own thread so the UI thread is not blocked while it waits.
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                try {
                    String lDocumentsURL = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
                    List<String> lHeaderValues =  new ArrayList<String>();
                    List<String> lValues = new ArrayList<String>();
                    lHeaderValues.clear();
                    lValues.clear();
                    SharedPreferences lShared = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
                    String lSharedCode = null;
                    if(lShared!=null) {
                        lSharedCode = lShared.getString("code", "error");
                    }
                    svGoogleTokenServer lToeknServer = new svGoogleTokenServer(svDocumentMenu.this.gActivity, mMessenger);
                    // getDatafromServer fills lHeaderValues and lValues for rows matching
                    // uin=<code> and returns a status that the next block maps: 2 to No Data
                    // Found, 0 to Could Not Connect, any other value but 1 to Unable to Fetch
                    // Data.
                    final int lStatus = lToeknServer.getDatafromServer(lDocumentsURL,"uin="+lSharedCode,lHeaderValues,lValues,"",false);
                    // Toasts are posted to the UI thread; the worker does not wait for them and
                    // goes straight on to the check below.
                    svDocumentMenu.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(lStatus != 1) {
                                if(lStatus == 2)
                                    Toast.makeText(gActivity,"No Data Found.",Toast.LENGTH_SHORT).show();
                                else if(lStatus == 0)
                                    Toast.makeText(gActivity,"Could Not Connect.",Toast.LENGTH_SHORT).show();
                                else  Toast.makeText(gActivity,"Unable to Fetch Data",Toast.LENGTH_SHORT).show();
                                aDialog.dismiss();
                            }
                        }
                    });
                    // The value at index pDocType must exist. A shorter result throws inside the
                    // try, and the catch block dismisses the dialog and says so.
                    if(lValues.size()>0) {
                        // For Offer pDocType is 2, so the third value in lValues is the link
                        // opened.
                        String lPDFPath = lValues.get(pDocType);
                        // ACTION_VIEW with the parsed Uri lets Android pick an installed app that
                        // can show that link; if none can, startActivity throws and the catch
                        // below runs.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(lPDFPath));
                        startActivity(intent);
                    }
                    aDialog.dismiss();
                } catch (Exception e) {
                    aDialog.dismiss();
                    // The failure text goes to sendhandlerMessage with code 1 rather than to a
                    // toast.
                    sendhandlerMessage(1, "Unable to Fetch Data");
                }
            } // end run
        });
        t.start();
    }
}
