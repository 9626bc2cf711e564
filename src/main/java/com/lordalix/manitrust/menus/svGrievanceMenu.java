/*
 * Builds a feedback menu whose Process slot depends on the user's internal type, and routes clicks
 * to screens for adding, processing or reviewing entries. A type string arrives as the launching
 * intent's type extra, survives recreation through the saved-state bundle and is forwarded to the
 * process and status screens. Every click first checks a stored time-validity flag. The status
 * report's query is built from the user's type, code and name, read from the app's private
 * preferences.
 */
package com.lordalix.manitrust.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.manitrust.hr.svAddGrievance;
import com.lordalix.manitrust.hr.svProcessGrievance;
import com.lordalix.manitrust.svReportCombo;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

public class svGrievanceMenu extends svOptionTemplateImage {
    svGrievanceMenu gMenuInstance;
    /**
     * Read from the intent extras on a fresh start and from the saved bundle after recreation;
     * onSaveInstanceState writes it back under the same key.
     */
    String gMarktype;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gMenuInstance = this;
        SharedPreferences lShared = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        String lSharedType = null;
        if(lShared!=null) {
            // A missing internaltype key yields the text error, which matches none of the types
            // checked in this class.
            lSharedType = lShared.getString("internaltype","error");
        }
        if( savedInstanceState == null){
            Bundle bundle = getIntent().getExtras();
            gMarktype = bundle.getString("type");
        }else {
            gMarktype = savedInstanceState.getString("type");
        }

        boolean bShow= true;
        // The match ignores case, so isa or ISA both give the Process slot a false flag; every
        // other type keeps it true.
        if (lSharedType.compareToIgnoreCase("ISA") == 0) {
            bShow = false;
        }
        setButtonText(1,"Add",true, R.drawable.present);
        setButtonText(2,"Process",bShow, R.drawable.process);
        setButtonText(3,"Status",true,R.drawable.view2);
        // Slots 4 to 9 pass false; slot 4 still has a click case below, the rest do not.
        setButtonText(4,"Monthly",false,R.drawable.calender);
        setButtonText(5,"Feedback",false, R.drawable.question);
        setButtonText(6,"Shuffling",false, R.drawable.profile);
        setButtonText(7,"Documents",false, R.drawable.profile);
        setButtonText(8,"Profile",false, R.drawable.profile);
        setButtonText(9,"Reset AMS",false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("type",gMarktype);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View aView) {
        super.onAttachedToWindow();
        int i = aView.getId();
        svUtilities.getDay();
        svUtilities.getMonth();
        svUtilities.getYear();
        String lSharedCode = null;
        String lSharedType = null;
        String lSharedName=null;
        boolean lCorrectTime=false;
        SharedPreferences lShared = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if (lShared != null) {
            lSharedCode = lShared.getString("code", "error");
            lSharedType = lShared.getString("internaltype","error");
            lSharedName = lShared.getString("name","error");
            // correcttime defaults to true, so only a stored false blocks the menu.
            lCorrectTime = lShared.getBoolean("correcttime", true);
        }
        if(!lCorrectTime)
        {
            // With the flag false a dialog is shown and no slot action runs.
            svUtils.dialogBox(gMenuInstance, "Your Date/Time is invalid.Correct it and login again.", 1);
        }
        else {

                switch (i) {
                    case R.id.btn_option_template_1:
                        Intent lIntent = new Intent(this, svAddGrievance.class);
                        // Add always sends NEWHIRING as its type, not gMarktype.
                        lIntent.putExtra("type", "NEWHIRING");
                        startActivity(lIntent);
                        break;
                    case R.id.btn_option_template_2: {
                        Intent lIntentProcess = new Intent(this, svProcessGrievance.class);
                        lIntentProcess.putExtra("type", gMarktype);
                        startActivity(lIntentProcess);
                    }
                    break;
                    case R.id.btn_option_template_3: {
                        Intent lIntentStatus = new Intent(this, svReportCombo.class);
                        lIntentStatus.putExtra("type", gMarktype);
                        // The report's book name is grievance_ followed by whatever
                        // svUtilities.getYear returns.
                        lIntentStatus.putExtra("Book", "grievance_" + svUtilities.getYear());
                        lIntentStatus.putExtra("Sheet", "data");
                        // HO sees every entry not Closed; TL is filtered by code, giving tl=123
                        // and status<>"Closed" for code 123; FFH is filtered by the quoted name;
                        // ISA sees only its own uin; any other type puts no Query extra.
                        if (lSharedType.compareToIgnoreCase("HO") == 0)
                            lIntentStatus.putExtra("Query", "status<>\"Closed\"");
                        else if (lSharedType.compareToIgnoreCase("TL") == 0)
                            lIntentStatus.putExtra("Query", lSharedType.toLowerCase() + "=" + lSharedCode + " and status<>\"Closed\"");
                        else if (lSharedType.compareToIgnoreCase("FFH") == 0)
                            lIntentStatus.putExtra("Query", lSharedType.toLowerCase() + "=\"" + lSharedName + "\" and status<>\"Closed\"");
                        else if (lSharedType.compareToIgnoreCase("ISA") == 0)
                            lIntentStatus.putExtra("Query", "uin=" + lSharedCode);
                        lIntentStatus.putExtra("Columnvalues", "UIN, TL, FFH, Type,Message, Date, Status, Actions, FeedbackID, MDTIme");
                        lIntentStatus.putExtra("Selector", "");
                        lIntentStatus.putExtra("NoSelector", true);
                        lIntentStatus.putExtra("Title", "Feedback Summary");
                        startActivity(lIntentStatus);
                    }
                    break;
                    case R.id.btn_option_template_4: {
                        Intent lIntentMonthly = new Intent(this, svMonthlyAttendancePhoto.class);
                        // The monthly screen gets empty book, sheet, query and column values, with
                        // only a Month selector and a title.
                        lIntentMonthly.putExtra("Book", "");
                        lIntentMonthly.putExtra("Sheet", "");
                        lIntentMonthly.putExtra("Query", "");
                        lIntentMonthly.putExtra("Columnvalues", "");
                        lIntentMonthly.putExtra("Selector", "Month ");
                        lIntentMonthly.putExtra("Title", "Monthly Attendance");
                        startActivity(lIntentMonthly);
                    }
                    break;

                }
            }

    }
}
