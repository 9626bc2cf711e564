package com.lordalix.manitrust.menus;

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

/**
 * Grievance menu. The "type" it is opened with is kept in gMarktype and forwarded to Process and
 * Status.
 */
public class svGrievanceMenu extends svOptionTemplateImage {
    svGrievanceMenu gAttmenuInstance;
    String gMarktype;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gAttmenuInstance = this;
        SharedPreferences lShared = getSharedPreferences("com.lordalix.manitrust.app", 0);
        String lSharedType = null;
        if(lShared!=null) {
            lSharedType = lShared.getString("internaltype","error");
        }
        // On first creation the launching intent must carry extras with "type". After recreation
        // the value comes from the state saved below.
        if( savedInstanceState == null){
            Bundle bundle = getIntent().getExtras();
            gMarktype = bundle.getString("type");
        }else {
            gMarktype = savedInstanceState.getString("type");
        }

        boolean bShow= true;
        // A missing "internaltype" key gives "error". The check ignores case, so "isa" also sets
        // bShow false for the Process button.
        if (lSharedType.compareToIgnoreCase("ISA") == 0) {
            bShow = false;
        }
        setButtonText(1,"Add",true, R.drawable.present);
        setButtonText(2,"Process",bShow, R.drawable.process);
        setButtonText(3,"Status",true,R.drawable.view2);
        setButtonText(4,"Monthly",false,R.drawable.calender);
        setButtonText(5,"Feedback",false, R.drawable.question);
        setButtonText(6,"Shuffling",false, R.drawable.profile);
        setButtonText(7,"Documents",false, R.drawable.profile);
        setButtonText(8,"Profile",false, R.drawable.profile);
        setButtonText(9,"Reset AMS",false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved before the superclass call so that gMarktype survives recreation. onCreate reads
        // it back from savedInstanceState.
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
        boolean lTime=false;
        SharedPreferences lShared = getSharedPreferences("com.lordalix.manitrust.app", 0);
        if (lShared != null) {
            lSharedCode = lShared.getString("code", "error");
            lSharedType = lShared.getString("internaltype","error");
            lSharedName = lShared.getString("name","error");
            // A missing "correcttime" key defaults to true, so only an explicit false blocks the
            // menu.
            lTime = lShared.getBoolean("correcttime", true);
        }
        if(!lTime)
        {
            // A false "correcttime" blocks every button, and the user only sees this dialog.
            svUtils.dialogBox(gAttmenuInstance, "Your Date/Time is invalid.Correct it and login again.", 1);
        }
        else {

                switch (i) {
                    case R.id.btn_option_template_1:
                        Intent lIntent = new Intent(this, svAddGrievance.class);
                        // Add always sends "NEWHIRING", whatever gMarktype holds.
                        lIntent.putExtra("type", "NEWHIRING");
                        startActivity(lIntent);
                        break;
                    case R.id.btn_option_template_2: {
                        Intent lIntentProbation = new Intent(this, svProcessGrievance.class);
                        lIntentProbation.putExtra("type", gMarktype);
                        startActivity(lIntentProbation);
                    }
                    break;
                    case R.id.btn_option_template_3: {
                        Intent lIntent1 = new Intent(this, svReportCombo.class);
                        lIntent1.putExtra("type", gMarktype);
                        // The book name is "grievance_" followed by the current year from
                        // svUtilities.getYear(). Records from earlier years are not in this book.
                        lIntent1.putExtra("Book", "grievance_" + svUtilities.getYear());
                        lIntent1.putExtra("Sheet", "data");
                        // HO sees every non-closed row, TL rows carrying its code, and FFH rows
                        // carrying its quoted name. ISA sees its own uin, closed rows included.
                        // Any other type sends no "Query" extra at all.
                        if (lSharedType.compareToIgnoreCase("HO") == 0)
                            lIntent1.putExtra("Query", "status<>\"Closed\"");
                        else if (lSharedType.compareToIgnoreCase("TL") == 0)
                            lIntent1.putExtra("Query", lSharedType.toLowerCase() + "=" + lSharedCode + " and status<>\"Closed\"");
                        else if (lSharedType.compareToIgnoreCase("FFH") == 0)
                            lIntent1.putExtra("Query", lSharedType.toLowerCase() + "=\"" + lSharedName + "\" and status<>\"Closed\"");
                        else if (lSharedType.compareToIgnoreCase("ISA") == 0)
                            lIntent1.putExtra("Query", "uin=" + lSharedCode);
                        lIntent1.putExtra("Columnvalues", "UIN, TL, FFH, Type,Message, Date, Status, Actions, FeedbackID, MDTIme");
                        lIntent1.putExtra("Selector", "");
                        lIntent1.putExtra("NoSelector", true);
                        lIntent1.putExtra("Title", "Feedback Summary");
                        startActivity(lIntent1);
                    }
                    break;
                    // Button 4 is handled here even though its slot was set up with false.
                    case R.id.btn_option_template_4: {
                        Intent lIntentMarkQL = new Intent(this, svMonthlyAttendancePhoto.class);
                        lIntentMarkQL.putExtra("Book", "");
                        lIntentMarkQL.putExtra("Sheet", "");
                        lIntentMarkQL.putExtra("Query", "");
                        lIntentMarkQL.putExtra("Columnvalues", "");
                        lIntentMarkQL.putExtra("Selector", "Month ");
                        lIntentMarkQL.putExtra("Title", "Monthly Attendance");
                        startActivity(lIntentMarkQL);
                    }
                    break;

                }
            }

    }
}
