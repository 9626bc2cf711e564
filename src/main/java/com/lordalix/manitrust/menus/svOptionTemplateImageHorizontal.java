/*
 * Provides the same message handling and button labelling as svOptionTemplateImage, but for a
 * single horizontal layout. onCreate sets that layout, builds the handler and wraps it in a
 * Messenger. sendhandlerMessage queues a Message whose arg1 id the handler matches, and only id 1,
 * the status text, has an action. setButtonText reaches buttons 1 to 9 in its three-argument form
 * and 1 to 12 in its four-argument form, with the icon placed beside the text.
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

public class svOptionTemplateImageHorizontal extends Activity {

    /**
     * This field is separate from the one in svOptionTemplateImage. Each instance has its own.
     */
    protected Handler gMessageHandler; //gMessageHandler refers to the handler that is used for handling messages
    /**
     * Wraps gMessageHandler; it is built in onCreate after the handler and cleared in onDestroy.
     */
    Messenger mMessenger;
    protected long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_option_horizontal);
        // Runs before the Messenger is built, which needs the handler to exist.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void createMessageHandler() {
        // With no Looper argument, the Handler binds to the thread running onCreate, the main
        // thread, so handleMessage can update the status box.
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

                    // Any other id, including the dialog code used by svOptionTemplateImage, is
                    // ignored here.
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
     * The message is queued to this instance's handler, whatever thread calls this.
     */
    public void sendhandlerMessage(int pId, String pMessage) {
        // Builds the Message shape the handler reads: the id in arg1 and the text under "message".
        // For example, (1, "Saved") writes "Saved" to the status box.
        Message m = new Message();
        Bundle b = new Bundle();
        b.putString("message", pMessage);
        m.setData(b);
        m.arg1 = pId;
        // gMessageHandler is null until onCreate runs, so an earlier call throws
        // NullPointerException.
        gMessageHandler.sendMessage(m);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }


    public void sendStatusMessage(String pMessage) {
        EditText lMessageBox = (EditText) findViewById(R.id.txtMessageStatus);
        // A layout without the status box makes this a no-op.
        if (null != lMessageBox) lMessageBox.setText(pMessage);
    }

    public void setButtonText(int pNumber, String ptext, boolean pEnabled) {
        Button lButton = null;
        // Only 1 to 9 are mapped here, while 10 to 12 exist only in the four-argument form. An
        // unmapped number leaves lButton null, so setText throws NullPointerException.
        if (1 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_1);
        else if (2 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_2);
        else if (3 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_3);
        else if (4 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_4);
        else if (5 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_5);
        else if (6 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_6);
        else if (7 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_7);
        else if (8 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_8);
        else if (9 == pNumber) lButton = (Button) findViewById(R.id.btn_option_template_9);

        lButton.setText(ptext);
        lButton.setEnabled(pEnabled);
    }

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

        lButton.setText(ptext);
        // A disabled button is removed from the layout with GONE, and an enabled one is made
        // visible again.
        if (!pEnabled) lButton.setVisibility(View.GONE);
        else
            lButton.setVisibility(View.VISIBLE);
        lButton.setEnabled(pEnabled);
        Drawable lDrawable = getResources().getDrawable(pResID);
        // The icon goes on the left of the text, rather than on top as in svOptionTemplateImage.
        lButton.setCompoundDrawablesWithIntrinsicBounds(lDrawable, null, null, null);

    }
}
