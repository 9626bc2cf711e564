/*
 * Menu screen for staff shuffling: it shows nine image buttons and opens the add, process, view or
 * monthly attendance screen. A "type" string arrives in the launching intent on first creation; it
 * is saved into and restored from the instance state so it survives recreation. On click, the
 * user's name, code and role are read from the app's shared preferences, along with a correct-time
 * flag. If that flag is false, an error dialog is shown instead of any screen. Process and View
 * build a role-specific query over the shuffling workbook and pass it to svViewShuffling.
 */
package com.lordalix.manitrust.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.manitrust.hr.svCheckNewHiring;
import com.lordalix.manitrust.hr.svViewShuffling;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.utils.svUtils;

public class svShufflingMenu extends svOptionTemplateImage {
    /**
     * The field holds this activity as the context for the dialog and server-path calls made in
     * the click handler.
     */
    svShufflingMenu gMenuInstance;
    String gMarktype;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gMenuInstance = svShufflingMenu.this;

        Bundle extras;
        // On first creation the type comes from the intent extras. After recreation it comes from
        // the bundle written by onSaveInstanceState.
        if(savedInstanceState==null) {
            extras=getIntent().getExtras();
            gMarktype=extras.getString("type");
        }
        else {
            gMarktype=savedInstanceState.getString("type");
        }
        setButtonText(1, "Add", true, R.drawable.addcolor);
        setButtonText(2, "Process", true, R.drawable.process);
        setButtonText(3, "View", true, R.drawable.view2);
        setButtonText(4, "Monthly", false, R.drawable.calender);
        setButtonText(5,"Feedback",false,R.drawable.question);
        setButtonText(6, "Shuffling", false, R.drawable.profile);
        setButtonText(7, "Documents", false, R.drawable.profile);
        setButtonText(8, "Profile", false, R.drawable.profile);
        setButtonText(9,"Reset AMS",false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The type is written before the superclass call so it is in the bundle that onCreate
        // reads back.
        outState.putString("type",gMarktype);
        super.onSaveInstanceState(outState);
    }

    /**
     * Click handler for the menu buttons. Only ids 1 to 4 have cases, so the other buttons start
     * nothing here.
     */
    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        String lSharedName=null,lSharedCode=null,lSharedType=null;
        int id = view.getId();
        Intent lIntent;
        boolean lCorrectTime = false;
        SharedPreferences lPreferences = getSharedPreferences("com.lordalix.manitrust.app",MODE_PRIVATE);

        if(lPreferences!=null) {
            lSharedName=lPreferences.getString("name","error");
            lSharedCode=lPreferences.getString("code","error");
            lSharedType=lPreferences.getString("internaltype","error");
            // A missing correcttime key counts as valid time, so only a stored false blocks the
            // menu.
            lCorrectTime = lPreferences.getBoolean("correcttime", true);
        }
        if(!lCorrectTime) {
            // While the device time is marked invalid, every button shows this dialog and no
            // screen opens.
            svUtils.dialogBox(gMenuInstance,"Your Date/Time is invalid.Correct it and login again.",1);
        }
        else {
            switch (id) {
                case R.id.btn_option_template_1://Add
                {
                    lIntent = new Intent(svShufflingMenu.this, svCheckNewHiring.class);
                    // New-hiring checks are reused for shuffling by passing the type SHUFFLING.
                    lIntent.putExtra("type","SHUFFLING");
                    startActivity(lIntent);
                    break;
                }
                case R.id.btn_option_template_2://Process
                {
                    lIntent = new Intent(svShufflingMenu.this, svViewShuffling.class);
                    // The workbook location comes from svServerPaths for this context rather than
                    // a fixed book name.
                    lIntent.putExtra("Book", svServerPaths.getShufflingURL(gMenuInstance));
                    lIntent.putExtra("Sheet", "ASM");
                    // The query depends on role, matched case-insensitively. TL code 42 gives
                    // tl=42 and status="ISA Approved"; TSM and ASM also filter on tl. FFH filters
                    // by quoted name. RSM code 42 gives rsmid=42 and status="TL Approved". HO and
                    // Coordinator see ZSM- or RSM-approved rows. Any other role breaks out and no
                    // screen starts.
                    if(lSharedType.compareToIgnoreCase("TL")==0)
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"="+lSharedCode+" and status=\"ISA Approved\"");
                    else if(lSharedType.compareToIgnoreCase("TSM")==0)
                        lIntent.putExtra("Query", "tl="+lSharedCode+" and status=\"ISA Approved\"");
                    else if(lSharedType.compareToIgnoreCase("ASM")==0)
                        lIntent.putExtra("Query", "tl="+lSharedCode+" and status=\"ISA Approved\"");
                    else if(lSharedType.compareToIgnoreCase("FFH")==0)
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"=\""+lSharedName+"\" and status=\"TL Approved\"");
                    else if(lSharedType.compareToIgnoreCase("RSM")==0)
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"id="+lSharedCode+" and status=\"TL Approved\"");
                    else if(lSharedType.compareToIgnoreCase("ZSM")==0)
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"id="+lSharedCode+" and status=\"TL Approved\"");
                    else if(lSharedType.compareToIgnoreCase("HO")==0||lSharedType.compareToIgnoreCase("Coordinator")==0)
                        lIntent.putExtra("Query", "status=\"ZSM Approved\" or status=\"RSM Approved\"");
                    else
                        break;
                    // These display extras are shared by Process and View; View adds
                    // OnlyViewNoActions.
                    lIntent.putExtra("Level",1);
                    lIntent.putExtra("CustomLoader", true);
                    lIntent.putExtra("Columnvalues", "");
                    lIntent.putExtra("Selector", "");
                    lIntent.putExtra("Fixed", true);
                    lIntent.putExtra("ShowButton",false);
                    lIntent.putExtra("NoSelector", true);
                    lIntent.putExtra("HideCalender", true);
                    lIntent.putExtra("HideProfile", true);
                    lIntent.putExtra("HideGetData", true);
                    lIntent.putExtra("Title", "Shuffling");
                    startActivity(lIntent);
                    break;
                }
                case R.id.btn_option_template_3://View
                {
                    lIntent=new Intent(svShufflingMenu.this,svViewShuffling.class);
                    lIntent.putExtra("Book", svServerPaths.getShufflingURL(gMenuInstance));
                    lIntent.putExtra("Sheet","ASM");
                    // HO sees every row whose status is not Closed. FFH filters by name, and TSM,
                    // RSM and ZSM by <role>id=<code>. Any other role falls back to <role>=<code>,
                    // so role TL with code 42 gives tl=42.
                    if(lSharedType.compareToIgnoreCase("HO")==0)
                        lIntent.putExtra("Query", "status<>\"Closed\"");
                    else if(lSharedType.compareToIgnoreCase("FFH")==0)
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"=\""+lSharedName+"\"");
                    else if(lSharedType.compareToIgnoreCase("TSM")==0)
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"id="+lSharedCode);
                    else if(lSharedType.compareToIgnoreCase("RSM")==0)
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"id="+lSharedCode);
                    else if(lSharedType.compareToIgnoreCase("ZSM")==0)
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"id="+lSharedCode);
                    else
                        lIntent.putExtra("Query", lSharedType.toLowerCase()+"="+lSharedCode);
                    lIntent.putExtra("Level",1);
                    lIntent.putExtra("CustomLoader", true);
                    lIntent.putExtra("Columnvalues", "");
                    lIntent.putExtra("Selector", "");
                    lIntent.putExtra("Fixed", true);
                    lIntent.putExtra("ShowButton",false);
                    // This flag is the one display extra that View adds over Process.
                    lIntent.putExtra("OnlyViewNoActions",true);
                    lIntent.putExtra("NoSelector", true);
                    lIntent.putExtra("HideCalender", true);
                    lIntent.putExtra("HideProfile", true);
                    lIntent.putExtra("HideGetData", true);
                    lIntent.putExtra("Title", "Shuffling");
                    startActivity(lIntent);
                    break;
                }
                case R.id.btn_option_template_4://Monthly
                {
                    // Monthly attendance is opened with empty book, sheet, query and column values
                    // and the selector text "Month " with a trailing space.
                    lIntent = new Intent(svShufflingMenu.this, svMonthlyAttendancePhoto.class);
                    lIntent.putExtra("Book", "");
                    lIntent.putExtra("Sheet","");
                    lIntent.putExtra("Query", "");
                    lIntent.putExtra("Columnvalues", "");
                    lIntent.putExtra("Selector", "Month ");
                    lIntent.putExtra("Title", "Monthly Attendance");
                    startActivity(lIntent);
                    break;
                }
            }
        }
    }
}
