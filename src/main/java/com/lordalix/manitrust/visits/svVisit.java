/*
 * Shows a form for recording a client visit and, when the update button is pressed, validates the
 * entries and uploads them with a photo to a Google spreadsheet through svGoogleTokenServer.
 * onCreate builds the message handler and its Messenger, adds the input rows, and posts a prompt
 * from a worker thread. onStockMainClick debounces clicks and uses gIsAdding so that only one
 * upload thread runs at a time. startDataupdate gathers stored location and user data plus the
 * form fields into parallel name and value lists and stops at the first invalid field. Results are
 * reported through sendhandlerMessage with codes that the handler from createMessageHandler
 * switches on.
 */
package com.lordalix.manitrust.visits;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.template.svTemplatizedInput2Column;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class svVisit extends svTemplatizedInput2Column{

    svVisit gUpdateActivity;

    List<String> gHeaderlist = new ArrayList<String>();

    List<String> gModellist = new ArrayList<String>();

    String gOutletName;
    String gOutlet;
    /**
     * True while an upload thread runs. onStockMainClick sets it, and every exit path of
     * startDataupdate clears it, so a finished or failed upload always lets the next click start a
     * new one.
     */
    boolean gIsAdding ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger wraps it, and the Messenger is what
        // svGoogleTokenServer receives for reporting back.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;

        gUsePathDirect = true;
        if (savedInstanceState != null) {

            gModellist.clear();
            gHeaderlist.clear();

        }

        gUpdateActivity = this;

        SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if (savedInstanceState == null) {
            Intent lIntent = getIntent();
            lIntent.getExtras();
        }
        if (prefs != null) {
            prefs.getString("type", "error");
            prefs.getString("code", "error");
        }

        // Row order matters: startDataupdate finds each widget by a fixed id, starting at 102 for
        // this Type spinner and stepping 3 per row.
        addInputRow("ComboR", "Type", R.array.visittypes,"Type");

        addInputRow("EditH","Client");
        addInputRow("EditNH","Mobile");
        addInputRow("EditH","Email");
        addInputRow("EditH","Purpose");
        // addInputRow returns the new widget's id, which is used here to attach the date click
        // listener and below to wire the photo button.
        int lIndex = addInputRow("ViewD", "Next Visit Date","Next Visit Date");
        TextView lTxtView =(TextView) findViewById(lIndex);
        lTxtView.setOnClickListener(getOnClickDate(lIndex));
        lIndex = addInputRow("ButtonW", "Photo",2,"Select Photo");

        addInputRow("ButtonIW","",2,"");

        //onClick of button perform this simplest code.
        Button lBrowse = (Button) findViewById(lIndex);
        // The photo picker is given the name "visitphoto", the same name startDataupdate uses to
        // look up the saved file path.
        lBrowse.setOnClickListener(getOnClickSelectPhoto(lIndex,"visitphoto"));

        //set to invisible
        TextView lTextView = findViewById((R.id.TextView01));
        lTextView.setVisibility(View.GONE);
        lTextView = findViewById(R.id.txt_outlet_code);
        lTextView.setVisibility(View.GONE);

        startDataLoading();//onto data load

    }


    // * Start visibile loading
    private void startDataLoading(){
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run() {
                loadData();
            }
        });
        t.start();
    }




    // * load data
    private void loadData(){
        try{
            // This only posts the opening prompt to the status line as code 1.
            sendhandlerMessage(1,"Please enter details and press update.");
        }
        catch(Exception e){
            sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
        }


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("outlet",gOutlet);
        savedInstanceState.putString("outletname",gOutletName);
        super.onSaveInstanceState(savedInstanceState);
    }



    // * Create Message Handler
    private void createMessageHandler(){
        // Dispatches on arg1: 1 updates the status line, 2, 17 and 9999 open a dialog, 3 hides the
        // update button.
        gMessageHandler = new Handler() {
            // The handler is created in onCreate on the main thread, so these cases can touch
            // views and open dialogs even when the message comes from an upload thread.
            @Override
            public void handleMessage(Message msg) {
                Bundle lData = msg.getData();
                switch(msg.arg1){
                    case 1:
                        sendStatusMessage(lData.getString("message"));
                        break;
                    case 2:
                    case 17:
                        svUtils.dialogBoxNormal(gUpdateActivity, lData.getString("message"));
                        break;

                    case 3:
                        ((Button) findViewById(R.id.btn_stock_update)).setVisibility(View.GONE);
                        break;

                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, lData.getString("message"));
                        break;

                }
            }
        };


    }

    /**
     * Called when the user clicks the update button
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();

        int id = view.getId();
        // Clicks within 4000 ms of the last accepted one are dropped. A click 3.5 s later is
        // ignored, while one 4.1 s later goes through and restarts the window.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 4000){
            return ;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch(id){

            case R.id.btn_stock_update :
                // The update thread clears the flag when it ends.
                if(gIsAdding == false){
                    gIsAdding = true;

                    startDataupdate();
                }
                break;
            default:
                break;


        }

    }

    private void startDataupdate(){
        // The dialog is shown on the click thread, and the upload thread dismisses it on every
        // outcome.
        final ProgressDialog progressDialog = new ProgressDialog(gUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Updating....");
        progressDialog.show();
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run() {
                try{

                // The upload is refused while mock location settings are on, as the message
                // explains, before any field is read.
                if(svUtils.isMockSettingsON(gUpdateActivity)) {
                    sendhandlerMessage(17,"Please switch off MOCK settings from Settings -> Developer Option.This can be used for marking Fake GPS Locations and hence is not supported.");
                    gIsAdding = false;
                    progressDialog.dismiss();
                }
                else {


                    SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);

                    // These defaults apply when prefs is null, and getString applies the same
                    // defaults to any missing key. The location comes from stored preferences, not
                    // from a fresh fix.
                    String lAccuracy = "0",lLatitude ="0.0",lLongitude="0.0",lAddress="NA";
                    String sharedcode=null;
                    if (prefs != null) {
                        lLatitude =prefs.getString("Latitude", "0.0");
                        lLongitude = prefs.getString("Longitude", "0.0");
                        lAccuracy = prefs.getString("Accuracy","0");
                        lAddress = prefs.getString("Address","NA");
                        sharedcode = prefs.getString("code", "error");
                        prefs.getString("name", "error");


                    }


                    List<String> lValues = new ArrayList<String>();
                    List<String> lNames = new ArrayList<String>();
                    List<String> lRemoveValues = new ArrayList<String>();


                    sendhandlerMessage(1,"Extracting data....");

                    // lValues and lNames are parallel lists: entry i of one is named by entry i of
                    // the other. The code entry joins the user code and the full date-time between
                    // two "A" characters. The time pair below adds its name before its value but
                    // still ends up at the same index.
                    lValues.add("A" + sharedcode+svUtilities.getCompleteDateTime() + "A");
                    lNames.add("code");
                    lValues.add(sharedcode);
                    lNames.add("uin");
                    lValues.add(svUtilities.getCompleteDate());
                    lNames.add("date");
                    lNames.add("time");
                    lValues.add(svUtilities.getFormattedTime());
                    String lIMEIOfDevice = svUtils.getIMEIofDevice(gUpdateActivity);
                    lValues.add(lIMEIOfDevice);
                    lNames.add("imei");
                    // The location is stored as "lat,lon,accuracy", for example "12.9,77.6,15",
                    // which is the format svMyVisitsVM splits on commas.
                    String lValue =  lLatitude +","+ lLongitude+","+lAccuracy;
                    lValues.add(lValue);
                    lNames.add("location");
                    lValues.add(lAddress);
                    lNames.add("address");

                    // The fixed ids follow the row order from onCreate: 102 Type, 105 Client, 108
                    // Mobile, 111 Email, 114 Purpose, 117 Next Visit Date.
                    int k = 102;
                    Spinner spinnerItems = (Spinner) findViewById(k);
                    String lNewType = spinnerItems.getSelectedItem().toString();
                    lValues.add(lNewType);
                    lNames.add("type");

                    k = k +3;
                    EditText lEditNewValue = (EditText) findViewById(k);
                    lValue = lEditNewValue.getText().toString();
                    lValues.add(lValue);
                    lNames.add("name");
                    // The Client field is stored under "name", and fewer than 5 characters stops
                    // the upload. Each validation failure ends the same way: a 9999 dialog,
                    // gIsAdding reset and the dialog dismissed, after which the nested else chain
                    // skips every later step.
                    if(lValue.length() < 5){
                        sendhandlerMessage(9999,"Enter Name.");
                        progressDialog.dismiss();
                        gIsAdding = false;
                    }


                    else {
                        k = k +3;
                        lEditNewValue = (EditText) findViewById(k);
                        lValue = lEditNewValue.getText().toString();
                        lValues.add(lValue);
                        lNames.add("mobile");
                        // Only the length is checked, so any 10 or more characters pass as a
                        // mobile number.
                        if(lValue.length() < 10){
                                sendhandlerMessage(9999,"Enter mobile.");
                                gIsAdding = false;
                                progressDialog.dismiss();
                        }
                        else{

                            k=k+3;
                            EditText lTextView = (EditText) findViewById(k);
                            lValue = lTextView.getText().toString();
                            lValues.add(lValue);
                            lNames.add("email");
                            // An email is accepted if it contains "@" anywhere.
                            if(!lValue.contains("@")){
                                sendhandlerMessage(9999,"Enter email.");
                                gIsAdding = false;
                                progressDialog.dismiss();
                            }

                            else {
                                k = k+3;
                                EditText lEdit = (EditText) findViewById(k);
                                lValue = lEdit.getText().toString();
                                lValues.add(lValue);
                                lNames.add("purpose");

                                if(lValue.length() < 10){
                                        sendhandlerMessage(9999,"Pupose needs atleast 10 characters");
                                        gIsAdding = false;
                                        progressDialog.dismiss();
                                }
                                else {
                                    k = k+3;
                                TextView lTxtView = (TextView) findViewById(k);
                                lValue = lTxtView.getText().toString();

                                // The date text is sent with a leading "#".
                                lValues.add("#"+lValue);
                                lNames.add("nextvisit");

                                    // The text must parse as a day number, a short month name and
                                    // a four-digit year, joined by hyphens; anything else,
                                    // including the empty label, stops the upload.
                                    SimpleDateFormat formatter = new SimpleDateFormat("dd-MMM-yyyy");
                                    Date lNextVisitDate;
                                    try {
                                        lNextVisitDate = formatter.parse(lValue);

                                        Calendar cal = Calendar.getInstance();
                                        cal.setTime(lNextVisitDate);
                                    }
                                    catch(Exception e){
                                        sendhandlerMessage(9999,"Select Next Visit Date.");
                                        gIsAdding = false;
                                        progressDialog.dismiss();
                                        // This return is required because the catch sits inside
                                        // the chain; without it, execution would continue to the
                                        // photo checks and the upload.
                                        return;//otherwise it would cause problem..
                                    }



                                    lValues.add("0");
                                    lNames.add("modifiedtime");

                                    List<String> lPath = new ArrayList<String>();
                                    List<String> lPathNames = new ArrayList<String>();
                                    //move on to the photo image button
                                    k =k + 2;
                                    k=k+2;
                                        // k is now 121, four past the date field, and the photo
                                        // must already be shown in this ImageButton.
                                        ImageButton lPhotoImage = (ImageButton) findViewById(k);

                                        if(!svUtils.isImageInButton(lPhotoImage)){
                                            sendhandlerMessage(9999,"Please select photo");
                                            gIsAdding = false;
                                            progressDialog.dismiss();
                                        }

                                        else {
                                            // The saved file is looked up by the "visitphoto"
                                            // name, and a path shorter than 4 characters counts as
                                            // no photo.
                                            String lfilename = svUtils.getFilePathAppended("visitphoto");
                                            if(lfilename.length()<4){
                                                sendhandlerMessage(9999,"Select photo.");
                                                gIsAdding = false;
                                                progressDialog.dismiss();
                                            }
                                            else {
                                                //Add the photo path as first one
                                                lPath.add(lfilename);
                                                //Add name as well..
                                                lPathNames.add("visitphoto");

                                            svGoogleTokenServer lTokenServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                                            // Result 1 means success, 4 means the image is too
                                            // large, 5 means the photo could not be added, and any
                                            // other value is a general failure. Each branch clears
                                            // gIsAdding and dismisses the dialog.
                                            int lResVal = lTokenServer.setPhotoOnServer("https://spreadsheets.google.com/feeds/list//1/private/full",
                                                    "", lPath, lPathNames, 1024,"NewEmployee", lNames, lValues);

                                            if(lResVal==1){//all set
                                                // Success posts three messages, one with code 2 and
                                                // two with 9999, and the handler shows every one of
                                                // them as a dialog.
                                                sendhandlerMessage(2,"New Visit Added.Please press back before adding new.");
                                                sendhandlerMessage(9999,"New Visit Added");
                                                gIsAdding = false;
                                                sendhandlerMessage(9999,"Data Updated on server");
                                                gIsAdding = false;
                                                progressDialog.dismiss();
                                            }
                                            else if(lResVal == 4){
                                                sendhandlerMessage(9999,"Big Image.Change Camera resolution manually to less than 2MP.");
                                                gIsAdding = false;
                                                progressDialog.dismiss();
                                            }
                                            else if(lResVal ==5){
                                                sendhandlerMessage(9999,"Unable to Add Photo..");
                                                gIsAdding = false;
                                                progressDialog.dismiss();
                                            }

                                            else{
                                                sendhandlerMessage(9999,"Unable to update data.");
                                                gIsAdding = false;
                                                progressDialog.dismiss();

                                            }

                                    }

                                }
                                }
                            }
                        }
                    }
                }
                }
                catch(Exception e){
                    // Any exception, such as a widget id that finds no view or a spinner with no
                    // selection, ends here the same way a validation failure does.
                    sendhandlerMessage(9999,"Unable to update data.");
                    gIsAdding = false;
                    progressDialog.dismiss();

                }
            }
        });
        t.start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }
}
