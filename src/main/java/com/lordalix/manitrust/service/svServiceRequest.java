/*
 * Drives a screen where a user files a service request with a job card number, remarks and an
 * image, then uploads them as one spreadsheet row. onCreate builds the handler and messenger and
 * starts a thread whose messages make the handler build the form rows on the main thread. Picking
 * an image goes from the chooser, through onActivityResult and getPath, to message 3, which writes
 * the path into view 105. The update button is debounced, and then a background thread checks the
 * fields, builds parallel name and value lists and calls svGoogleTokenServer.setPhotoOnServer. The
 * gIsAdding flag keeps two uploads from overlapping.
 */
package com.lordalix.manitrust.service;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.svActivity.svTable;
import com.lordalix.manitrust.svUITemplateBlank;
import com.lordalix.manitrust.utilities.svUtilities;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class svServiceRequest extends svUITemplateBlank {

    /**
     * Holds this activity so the anonymous Runnables and listeners can pass it to svTable, getPath
     * and svGoogleTokenServer.
     */
    svServiceRequest gUpdateActivity;

    List<String> gHeaderlist =new ArrayList<String>();
    List<String> gModellist =new ArrayList<String>();
    /**
     * True while an upload thread is between its first check and its result; every exit path in
     * startDataupdate's run() resets it to false so the user can retry.
     */
    boolean gIsAdding;

    svTable mStockViewTable;

    /**
     * Request code that showFileChooser passes and onActivityResult matches to recognise the image
     * chooser's answer.
     */
    private static final int FILE_SELECT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_table_fixed);

        // The handler must exist before the Messenger wraps it; that Messenger is later given to
        // svGoogleTokenServer so upload progress can come back to this screen.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);

        gIsAdding=false;
        // On recreation both lists are cleared, so a restored instance starts with empty lists.
        if(savedInstanceState != null)
        {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;

        // The table must be created before startDataLoading, because message 2 fills it with rows.
        mStockViewTable = new svTable(gUpdateActivity,100, R.id.layout_stock_table);

        String lSharedCode=null;
        // This is the same preferences file svServerPaths reads; a missing "code" yields the text
        // "error", which then fills the hidden code box.
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if(lPrefs!=null)
        {
            lPrefs.getString("type","error");
            lSharedCode = lPrefs.getString("code","error");
        }

        // The label and the code box are hidden but kept, and the box still carries the employee
        // code.
        TextView lViewText = (TextView) findViewById(R.id.TextView01);
        lViewText.setText("Emp Id  ");
        lViewText.setVisibility(View.INVISIBLE);

        EditText lCodeBox = (EditText) findViewById(R.id.txt_outlet_code);
        lCodeBox.setText("" + lSharedCode);
        lCodeBox.setVisibility(View.INVISIBLE);

        startDataLoading();

    }

    private void startDataLoading()
    {
        // The thread only posts messages, so all widget creation happens in the handler on the
        // main thread.
        Thread t = new Thread(new Runnable() {
            public void run()
            {

                loadData();
            }
        });
        t.start();
    }

    /**
     * Posts message 2 before message 1 so that the form rows exist before the prompt appears; any
     * exception instead posts a connectivity message.
     */
    private void loadData()
    {
        try {
            gModellist.clear();
            gHeaderlist.clear();

            sendhandlerMessage(2, "");

            sendhandlerMessage(1,"Please enter details and press update.");
        }
        catch(Exception e)
        {
            sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
        }

    }

    @Override
    public void onSaveInstanceState (Bundle pOutState)
    {
        super.onSaveInstanceState(pOutState);
    }

    private void createMessageHandler()
    {
        // Created in onCreate on the main thread, so handleMessage runs there and may touch views;
        // arg1 selects the action and the "message" entry of the data bundle carries any text.
        gMessageHandler = new Handler()
        {
            @Override
            public void handleMessage(Message pMessage)
            {
                Bundle data = pMessage.getData();
                switch (pMessage.arg1)
                {
                    // Builds the form; the rest of this class then finds its widgets by fixed ids:
                    // 102 for the job card edit, 104 for the file button, 105 for the path text
                    // beside it and 108 for the remarks edit.
                    case 2:
                    {

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Job Card No : ",Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addButton("Receiving Copy", Color.BLACK);
                        mStockViewTable.addView("", Color.BLACK);
                        mStockViewTable.addRow();

                        // The file button opens the same image chooser as a click on id 113.
                        Button lBrowse = (Button) findViewById(104);
                        lBrowse.setOnClickListener(getOnClickChooseFile(lBrowse));

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Remarks ",Color.BLACK);
                        mStockViewTable.addEditView("", Color.BLACK);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Tip 1  ",Color.BLACK);
                        mStockViewTable.addGravityView("Press Photo and select File", Color.BLACK, Gravity.LEFT);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Tip 2  ", Color.BLACK);
                        mStockViewTable.addGravityView("If you get error make sure you have file manager installed.You can use ES File manager from playstore.", Color.BLACK, Gravity.LEFT);
                        mStockViewTable.addRow();

                        mStockViewTable.createRow();
                        mStockViewTable.addView("Tip 3  ",Color.BLACK);
                        mStockViewTable.addGravityView("Maximum size of document is 2048 x 2048.", Color.BLACK, Gravity.LEFT);
                        mStockViewTable.addRow();

                        break;
                    }
                    // Shows the message text through the inherited sendStatusMessage.
                    case 1: {
                        sendStatusMessage(data.getString("message"));
                        break;
                    }
                    // Stores the chosen file path in view 105; startDataupdate later reads it back
                    // as the file to upload.
                    case 3:
                    {
                        TextView lPath = (TextView) findViewById(105);
                        lPath.setText(data.getString("message"));
                        break;
                    }
                    // Messages 4 and 5 disable and re-enable the update button.
                    case 4:
                    {
                        Button lSubmitButton = (Button)findViewById(R.id.btn_stock_update);
                        lSubmitButton.setEnabled(false);
                        break;
                    }
                    case 5:
                    {
                        Button lSubmitButton = (Button)findViewById(R.id.btn_stock_update);
                        lSubmitButton.setEnabled(true);
                        break;
                    }
                    default: {

                        break;
                    }

                }
            }
        };
    }

    View.OnClickListener getOnClickChooseFile(final Button button) {

        return new View.OnClickListener() {
            public void onClick(View v) {
                showFileChooser();
            }
        };
    }

    /**
     * Clicks within 2000 ms of the last accepted click are dropped before the id is checked, so
     * the delay covers every button; for example, accepted at 10000 ms, then ignored at 11500 and
     * accepted at 12100. mLastClickTime only advances on accepted clicks.
     */
    public  void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {

            case 113: {
                showFileChooser();
                break;
            }
            case R.id.btn_stock_update:
            {
                // The flag is set inside run(), whose check spans the upload.
                if(!gIsAdding) {
                    startDataupdate();
                }
                break;
            }

        }
    }

    private void startDataupdate()
    {
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                // run() checks gIsAdding again, because the click handler's check and this
                // thread's start are separate steps.
                SharedPreferences lPrefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
                if (!gIsAdding) {
                    gIsAdding = true;
                    String lSharedCode =null;
                    int lSharedSSSId =-1;
                    String lOutletCode= null;
                    String lOutletName = null;

                    // Missing preferences give "error" for the strings and -1 for sssid, and these
                    // values are uploaded as they are.
                    if(lPrefs!=null){
                        lSharedCode = lPrefs.getString("code","error");
                        lOutletName = lPrefs.getString("outletname","error");
                        lOutletCode = lPrefs.getString("outletcode","error");
                        lSharedSSSId = lPrefs.getInt("sssid", -1);
                    }
                    List<String> lValues= new ArrayList<String>();
                    List<String> lNames= new ArrayList<String>();


                    // Wraps the employee code and the current date-time in "A" markers; code "E12"
                    // gives "AE12" + date-time + "A". lTag below reuses this value.
                    String lCode = "A" + lSharedCode + svUtilities.getCompleteDateTime() + "A";

                    // lNames and lValues are parallel lists. Each name must be added
                    // together with its value so the indexes keep pairing the right column and
                    // value.
                    lValues.add(lCode);
                    lNames.add("uniquecode");

                    lValues.add(lSharedCode);
                    lNames.add("uin");

                    lValues.add("" + lSharedSSSId);
                    lNames.add("tl");

                    lValues.add(lOutletCode);
                    lNames.add("outletcode");

                    lValues.add(lOutletName);
                    lNames.add("outletname");


                    lValues.add(svUtilities.getFormattedDate());
                    lNames.add("date");

                    lValues.add(svUtilities.getFormattedTime());
                    lNames.add("time");


                    // Reads the job card edit; a value shorter than two characters (for example
                    // "7") stops the upload, while "77" passes.
                    int lFieldId = 102;
                    String lValue = ((EditText) findViewById(lFieldId)).getText().toString();
                    lValues.add(lValue);
                    lNames.add("jobcard");

                    if (lValue.length() < 2) {
                        sendhandlerMessage(1, "Enter Job Card No.");
                        gIsAdding = false;
                    } else {
                        // The remarks edit follows the same two-character minimum, which is why
                        // the prompt suggests typing "None".
                        lFieldId = 108;
                        lValue = ((EditText) findViewById(lFieldId)).getText().toString();
                        lNames.add("remarks");
                        lValues.add(lValue);

                        if (lValue.length() < 2) {
                            sendhandlerMessage(1, "Add Remarks.Put 'None' is no remarks");
                            gIsAdding = false;
                        } else {
                            // Each new request starts as status "Requested", closure "NO" and
                            // modifiedtime "0".
                            lNames.add("status");
                            lValues.add("Requested");

                            lNames.add("closure");
                            lValues.add("NO");

                            lNames.add("modifiedtime");
                            lValues.add("0");

                            // The path from view 105 must have at least four characters; if no
                            // image was picked, the upload is refused.
                            lValue = ((TextView) findViewById(105)).getText().toString();

                            if (lValue.length() < 4)
                            {
                                sendhandlerMessage(1, "Enter Invoice Copy Photo.");
                                gIsAdding = false;
                            }
                            else
                            {
                                // Example: code "AE12…A" gives the tag "serviceAE12…Arequest".
                                String lTag = "service" + lCode + "request";
                                sendhandlerMessage(1, "Adding on server...");
                                List<String> lPath = new ArrayList<String>();
                                List<String> lPathNames = new ArrayList<String>();
                                lPath.add(lValue);
                                lPathNames.add("path");

                                // The token server receives this activity and the messenger so it
                                // can report back while uploading the one file path together with
                                // the twelve name and value pairs.
                                svGoogleTokenServer lToeknServer = new svGoogleTokenServer(gUpdateActivity,mMessenger);
                                int lResult = lToeknServer.setPhotoOnServer("https://spreadsheets.google.com/feeds/list/SHEET_ID_SERVICE_REQUEST/1/private/full", "", lPath, lPathNames, 1536, lTag, lNames, lValues);
                                // Result 1 means added and 4 means the file was too large. Any
                                // other value is reported as a failure.
                                if (lResult == 1)
                                {
                                    sendhandlerMessage(1, "Document Added");
                                }
                                else if (lResult == 4)
                                {
                                    sendhandlerMessage(1, "Document Selected is very large.Select Smaller Image.");
                                }
                                else
                                {
                                    sendhandlerMessage(1, "Unable to Add Data.Please Try Again.");
                                }
                                gIsAdding = false;
                            }
                        }
                    }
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

    /**
     * Asks for any openable image through a system chooser; if no app can handle it, a toast asks
     * the user to install a file manager, and nothing reaches onActivityResult.
     */
    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"),FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the chooser's request code is handled, and only when the result is RESULT_OK; super
        // is called for every code.
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file

                    Uri uri = data.getData();
                    try
                    {
                        // A URISyntaxException is only logged, so no message 3 is sent and the
                        // path view keeps its old text.
                        String path = getPath(gUpdateActivity, uri);
                        sendhandlerMessage(3,path);
                    }
                    catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * For content URIs this reads the "_data" column. For file URIs it returns the URI path. Any
     * other scheme, an empty cursor or any exception during the query returns null. The cursor is
     * closed either way.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException
    {
        // The scheme test is done on the literal, so a URI with no scheme matches neither branch
        // and null is returned.
        if ("content".equalsIgnoreCase(uri.getScheme()))
        {
            String[] projection = { "_data" };
            Cursor cursor = null;
            try
            {

                // A null cursor or a missing "_data" column throws inside this try, which the
                // empty catch turns into a null result.
                cursor = context.getContentResolver().query(uri, projection,
                        null, null, null);
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst())
                {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                // The finally block also runs after the return inside the try, so the cursor is
                // closed on every path.
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme()))
        {
            return uri.getPath();
        }

        return null;
    }
}
