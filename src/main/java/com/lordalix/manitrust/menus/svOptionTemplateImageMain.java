/*
 * Runs the base setup, then swaps in the main template layout and builds a fresh handler and
 * messenger, so later button lookups use that layout.
 */
package com.lordalix.manitrust.menus;

import android.os.Bundle;
import android.os.Messenger;

import com.lordalix.manitrust.R;

public class svOptionTemplateImageMain extends svOptionTemplateImage {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_option_maintemplate);
        createMessageHandler();
        gActivity = this;
        mMessenger = new Messenger(gMessageHandler);
    }


}
