/*
 * Labels nine slots of an inherited image menu and routes clicks from them: slot 1 opens
 * svAddReference and slot 5 opens svPhotograph, while every other slot falls through the switch
 * without action.
 */
package com.lordalix.manitrust.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.hr.svAddReference;
import com.lordalix.manitrust.template.svPhotograph;

public class svAssetMenu extends svOptionTemplateImage {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each call gives a slot number, its label, a flag and an icon; slots 3, 6 and 9 get an
        // empty label and false.
        setButtonText(1,"Reference",true,R.drawable.reference);
        setButtonText(2,"Documents",true,R.drawable.refresh);
        setButtonText(3,"",false,R.drawable.attendancereport);
        setButtonText(4,"Leave Report",true,R.drawable.calender);
        setButtonText(5,"Resigned",true,R.drawable.resignation);
        setButtonText(6,"",false,R.drawable.one);
        setButtonText(7,"ID Card",true,R.drawable.idcard);
        setButtonText(8,"Reports",true, R.drawable.analysis);
        setButtonText(9,"",false,R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Receives the clicked view, and its id picks the case, so a new slot needs both a label in
     * onCreate and a case here.
     */
    public void onStockMainClick(View aView) {
        super.onAttachedToWindow();
        switch(aView.getId())
        {
            case R.id.btn_option_template_1:
                Intent lIntent = new Intent(this, svAddReference.class);
                startActivity(lIntent);
                break;

            case R.id.btn_option_template_5:
                Intent lIntentPhotograph = new Intent(this, svPhotograph.class);
                startActivity(lIntentPhotograph);
                break;
        }

    }
}
