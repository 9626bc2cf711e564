/*
 * Fills twelve slots of a three-header image menu for HR tasks and routes each click to a sub-menu
 * or a task screen. Each click reads the user's internal type from the app's private preferences,
 * and that type gates the shuffling and hiring menus and picks the resignation screen. Most
 * targets get a type extra of ISA. The reset-password and unlock screens also get employee-list
 * flags that change for HO users, found through svSharedPref.
 */
package com.lordalix.manitrust.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.hr.svAddReference;
import com.lordalix.manitrust.hr.svESICDataEntry;
import com.lordalix.manitrust.hr.svResetPassword;
import com.lordalix.manitrust.hr.svResignation;
import com.lordalix.manitrust.hr.svUnlockAccount;
import com.lordalix.manitrust.svActivity.svDataViewerProfile;
import com.lordalix.manitrust.svActivity.svQuestionAnswer;
import com.lordalix.manitrust.utils.svSharedPref;

public class svHRMenu extends svOptionTemplateImageMain
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences lShared = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if(lShared!=null) {
            lShared.getInt("department",0);
        }
        // Slots 1 to 10 pass true and slots 11 and 12 pass false, though both of those still have
        // click cases.
        setButtonText(1,"Shuffling", true, R.drawable.move);
        setButtonText(2,"Resignation", true, R.drawable.resign);
        setButtonText(3,"Hiring", true, R.drawable.hiringcolor);
        setButtonText(4,"Reset\nPassword",true, R.drawable.toolscolor);
        ((TextView)findViewById(R.id.txtheader1)).setText("Administration");
        ((TextView)findViewById(R.id.txtheader2)).setText("Collect");
        ((TextView)findViewById(R.id.txtheader3)).setText("Extra");
        setButtonText(5,"Reference",true, R.drawable.manual);
        setButtonText(6,"Feedback", true, R.drawable.feedbackcolor);
        setButtonText(7,"Documents", true, R.drawable.documents);
        setButtonText(8,"ESIC", true, R.drawable.esiccolor);
        setButtonText(9,"Unlock", true, R.drawable.unlockcolor);
        setButtonText(10,"Profile",true, R.drawable.profilecolor);
        setButtonText(11,"HR Survey",false, R.drawable.attendancereport);
        setButtonText(12,"Leave", false, R.drawable.calender);

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(View aView)
    {
        super.onAttachedToWindow();
        String lSharedType = null;
        SharedPreferences lShared = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if(lShared!=null)
        {
            lShared.getString("code", "error");
            // internaltype defaults to the text error when missing, and that value passes both ISA
            // checks below.
            lSharedType = lShared.getString("internaltype","error");
            lShared.getString("name","error");
        }
        Intent lIntent;
        int i = aView.getId();
        switch (i)
        {
            case R.id.btn_option_template_1:
                // This check is case-sensitive, while the hiring check below upper-cases first: a
                // type of isa opens shuffling here but not hiring, and a type containing ISA gets
                // no response from either slot.
                if(!lSharedType.contains("ISA"))
                {
                lIntent = new Intent(this, svShufflingMenu.class);
                lIntent.putExtra("type", "ISA");
                startActivity(lIntent);
                }
                break;
            case R.id.btn_option_template_10:
                lIntent = new Intent(this, svDataViewerProfile.class);
                lIntent.putExtra("Book", "employeedatabase");
                lIntent.putExtra("Sheet", "data");
                // The profile viewer is sent the query uin= with no code after it, along with an
                // Emp ID selector.
                lIntent.putExtra("Query","uin=");
                lIntent.putExtra("Selector","Emp ID  ");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_11:
                lIntent = new Intent(this, svQuestionAnswer.class);
                // The quiz screen takes BookName and SheetName keys, not the Book and Sheet keys
                // the report screens get.
                lIntent.putExtra("BookName", "hrquiz");
                lIntent.putExtra("SheetName", "TrainingEvaluation");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_12:
                lIntent = new Intent(this, svLeavesMenu.class);
                lIntent.putExtra("type", "ISA");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_2:
                {
                    // Only type TSM, in any letter case, goes straight to svResignation; all
                    // others open svResignedMenu.
                    if(lSharedType.compareToIgnoreCase("TSM")==0) {
                        lIntent = new Intent(this, svResignation.class);
                        lIntent.putExtra("type", "ISA");
                        startActivity(lIntent);
                    }
                    else
                    {
                        lIntent = new Intent(this, svResignedMenu.class);
                        lIntent.putExtra("type", "ISA");
                        startActivity(lIntent);
                    }
                }
                break;
            case R.id.btn_option_template_3:
                if(!lSharedType.toUpperCase().contains("ISA")) {
                    lIntent = new Intent(this, svHiringMenu.class);
                    lIntent.putExtra("type", "ISA");
                    startActivity(lIntent);
                }
                break;
            case R.id.btn_option_template_4:
                lIntent = new Intent(this, svResetPassword.class);
                lIntent.putExtra("type", "ISA");
                // Every user's intent carries ShowMyInEmpList; only a type of HO from svSharedPref
                // adds ShowEmployeeCode true and ShowEmployeeSelect false.
                lIntent.putExtra("ShowMyInEmpList",true);
                svSharedPref lPref = new svSharedPref(this);
                if(lPref.getType().compareToIgnoreCase("HO")==0)
                {
                    lIntent.putExtra("ShowEmployeeCode",true);
                    lIntent.putExtra("ShowEmployeeSelect",false);
                }
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_5:
                lIntent = new Intent(this, svAddReference.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_6:
                // svGrievanceMenu stores this ISA type extra as its own type and forwards it to
                // its process and status screens.
                lIntent = new Intent(this, svGrievanceMenu.class);
                lIntent.putExtra("type", "ISA");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_7:  //Documents
                // svDocumentMenu is started with no extras; it reads the user code from
                // preferences itself.
                lIntent = new Intent(this, svDocumentMenu.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_8:
                lIntent = new Intent(this, svESICDataEntry.class);
                lIntent.putExtra("type","ISA");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_9:
                lIntent = new Intent(this, svUnlockAccount.class);
                lIntent.putExtra("type", "ISA");
                lIntent.putExtra("ShowMyInEmpList",true);
                // Same employee-list flags as the reset-password slot, decided again through a new
                // svSharedPref.
                svSharedPref lPref2 = new svSharedPref(this);
                if(lPref2.getType().compareToIgnoreCase("HO")==0)
                {
                    lIntent.putExtra("ShowEmployeeCode",true);
                    lIntent.putExtra("ShowEmployeeSelect",false);
                }
                startActivity(lIntent);
                break;
        }
    }

}
