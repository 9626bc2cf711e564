package com.lordalix.manitrust;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.manitrust.utils.svUtils;

/**
 * Base activity of the form screens: a plain layout holding only the status box, a handler on the
 * main thread and a messenger wrapping it. Subclasses may set their own layout and handler.
 */
public class svUITemplateBlank extends Activity {

    protected Handler gMessageHandler;
    protected Messenger mMessenger;
    protected long mLastClickTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_blank);
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                onHandlerMessage(msg.arg1, msg.getData().getString("message"));
            }
        };
        mMessenger = new Messenger(gMessageHandler);
    }

    /**
     * Handles a message of the default handler on the main thread: 1 shows it in the status box,
     * 9999 in a dialog.
     */
    protected void onHandlerMessage(int pId, String pMessage) {
        if (pId == 1) sendStatusMessage(pMessage);
        else if (pId == 9999) svUtils.dialogBoxNormal(this, pMessage);
    }

    /**
     * Queues a message to the handler from any thread: arg1 selects the action, the text travels
     * in the bundle under "message".
     */
    public void sendhandlerMessage(int pId, String pMessage) {
        Message lMessage = new Message();
        Bundle lData = new Bundle();
        lData.putString("message", pMessage);
        lMessage.setData(lData);
        lMessage.arg1 = pId;
        gMessageHandler.sendMessage(lMessage);
    }

    /** Writes the text into txtMessageStatus when the layout has it. */
    public void sendStatusMessage(String pMessage) {
        EditText lMessageBox = (EditText) findViewById(R.id.txtMessageStatus);
        if (null != lMessageBox) lMessageBox.setText(pMessage);
    }
}
