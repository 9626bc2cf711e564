/*
 * Serves as a base activity for grid menus of up to sixteen image buttons and for passing text
 * messages back to the UI. onCreate picks one of two layouts, then builds a Handler and wraps it
 * in a Messenger. sendhandlerMessage packs a string and an id into a Message, and handleMessage
 * routes it by that id to the status box or to a dialog. Subclasses label, show or hide buttons
 * through setButtonText once onCreate has set the layout.
 */
package com.lordalix.manitrust.menus;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.utils.svUtils;

public class svOptionTemplateImage extends Activity {

    /**
     * Each instance has its own handler, so sendhandlerMessage reaches the activity that sent it.
     */
    protected Handler gMessageHandler; //gMessageHandler refers to the handler that is used for handling messages
    /**
     * Context for the dialog shown by the handler; set in onCreate and set again by subclasses
     * that rebuild the handler.
     */
    svOptionTemplateImage gActivity;
    Messenger mMessenger;
    protected long mLastClickTime = 0;
    /**
     * arg1 code that makes the handler show the message in a dialog instead of the status box.
     */
    protected final int eDialogBoxMessage = 9999;
    /**
     * Read once in onCreate to choose between the main and the plain template layout; left false,
     * the plain one is used.
     */
    protected boolean gMainpage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (gMainpage) setContentView(R.layout.sv_layout_option_templatemain);
        else
            setContentView(R.layout.sv_layout_option_template);
        // The handler must exist before the Messenger is built, since the Messenger wraps
        // gMessageHandler.
        createMessageHandler();
        gActivity=this;
        mMessenger= new Messenger(gMessageHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void createMessageHandler() {
        // A Handler built with no Looper argument binds to the current thread's Looper. Created
        // from onCreate, that is the main thread, so handleMessage may touch views.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle lData = msg.getData();  //lData refers to the message received
                /*************************************************************************************************************************************
                 * Read the contents of the message and then take the appropriate action
                 ****************************************************************************************************************************************/

                switch (msg.arg1) {
                    case 1:  //Operation Status Message
                        sendStatusMessage(lData.getString("message"));
                        break;
                    case eDialogBoxMessage:
                        // Any exception from showing the dialog is caught and dropped, so message
                        // handling carries on.
                        try{
                            svUtils.dialogBoxNormal(gActivity,lData.getString("message"));
                        }catch (Exception e){

                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    void sendMessage(String pMessage, String pTo) {
        Thread t = new Thread(new Runnable() {
            public void run() {

            }
        });
        t.start();


    }


    /**
     * This can be called from any thread. The message is queued to this activity's handler, so it
     * is handled on that handler's thread.
     */
    public void sendhandlerMessage(int pId, String pMessage) {
        // arg1 carries the id that picks the case in handleMessage, and the text travels under the
        // key "message". For example, sendhandlerMessage(1, "Done") puts "Done" in the status box.
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("message", pMessage);
        m.setData(b);
        m.arg1 = pId;
        // A call made before onCreate has run finds gMessageHandler null and throws
        // NullPointerException.
        gMessageHandler.sendMessage(m);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the messenger is released here. The handler goes with this activity.
        mMessenger = null;
    }


    public void sendStatusMessage(String pMessage) {
        EditText lMessageBox = (EditText) findViewById(R.id.txtMessageStatus);
        // When the layout has no status box, the call does nothing.
        if (null != lMessageBox) lMessageBox.setText(pMessage);
    }

    public void setButtonText(int pNumber, String ptext, boolean pEnabled) {
        // Numbers 1 to 16 map to the buttons of the same number. Any other number, or a layout
        // without that button, leaves lButton null, and setText then throws NullPointerException.
        Button lButton = null;
        if (1 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_1);
        else if (2 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_2);
        else if (3 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_3);
        else if (4 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_4);
        else if (5 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_5);
        else if (6 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_6);
        else if (7 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_7);
        else if (8 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_8);
        else if (9 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_9);
        else if (10 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_10);
        else if (11 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_11);
        else if (12 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_12);
        else if (13 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_13);
        else if (14 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_14);
        else if (15 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_15);
        else if (16 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_16);

        lButton.setText(ptext);
        lButton.setEnabled(pEnabled);
    }

    /**
     * Unlike the three-argument version, this also hides a disabled button and sets an icon on it.
     */
    public void setButtonText(int pNumber, String ptext, boolean pEnabled, int pResID) {
        Button lButton = null;
        if (1 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_1);
        else if (2 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_2);
        else if (3 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_3);
        else if (4 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_4);
        else if (5 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_5);
        else if (6 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_6);
        else if (7 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_7);
        else if (8 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_8);
        else if (9 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_9);
        else if (10 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_10);
        else if (11 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_11);
        else if (12 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_12);
        else if (13 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_13);
        else if (14 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_14);
        else if (15 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_15);
        else if (16 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_16);

        lButton.setText(ptext);
        // GONE removes a disabled button from the layout entirely, so it takes no space.
        if (!pEnabled) lButton.setVisibility(View.GONE);
        else
            lButton.setVisibility(View.VISIBLE);
        lButton.setEnabled(pEnabled);
        // pResID must name a drawable; otherwise Resources throws NotFoundException.
        Drawable  lDrawable = getResources().getDrawable(pResID);
        // The icon is drawn above the text at its intrinsic size.
        lButton.setCompoundDrawablesWithIntrinsicBounds(null, lDrawable, null, null);

    }
}
