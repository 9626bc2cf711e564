/*
 * Builds the attendance menu on top of the image option template. onCreate labels the four section
 * headers and thirteen button slots, and onStockMainClick turns a tapped button's view id into an
 * Intent for the matching attendance screen. Both methods read the same private preferences file,
 * and the click handler uses the saved code, type and pending command to shape the queries passed
 * to those screens. Mark In first honours any pending lock command by opening the matching
 * document screen and closing the menu, and Mark In and Mark Out are also gated by the hour of
 * day.
 */
package com.lordalix.manitrust.attendance.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.attendance.svAttendanceAlbum;
import com.lordalix.manitrust.attendance.svAttendanceProcess;
import com.lordalix.manitrust.attendance.svAttendanceView;
import com.lordalix.manitrust.attendance.svMarkAttedanceGPS;
import com.lordalix.manitrust.attendance.svMyTeam;
import com.lordalix.manitrust.hr.svAaDharCard;
import com.lordalix.manitrust.hr.svBankDetails;
import com.lordalix.manitrust.hr.svIDCard;
import com.lordalix.manitrust.hr.svOtherDocuments;
import com.lordalix.manitrust.hr.svPanCard;
import com.lordalix.manitrust.menus.svOptionTemplateImageMain;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.stock.svCaptureIStock;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

@SuppressWarnings("ALL")
public class svAttendanceMenu extends svOptionTemplateImageMain
{

    /**
     * Self reference assigned in onCreate and passed to svUtils.dialogBox and svServerPaths by the
     * click handler, so it stays null until onCreate has run.
     */
    svAttendanceMenu gAttmenuInstance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Runs before the view lookups below; if no content view were set by then, findViewById
        // would return null and the setText calls would throw.
        super.onCreate(savedInstanceState);
        gAttmenuInstance = this;

        TextView lTxt = (TextView) findViewById(R.id.txtheader1);
        lTxt.setText("Mark");

        lTxt = (TextView) findViewById(R.id.txtheader2);
        lTxt.setText("View");

        lTxt = (TextView) findViewById(R.id.txtheader3);
        lTxt.setText("Process");

        lTxt = (TextView) findViewById(R.id.txtheader4);
        lTxt.setText("Others");
        // The fifth divider line is made visible explicitly, alongside the four header texts.
        View lView = findViewById(R.id.viewline5);
        lView.setVisibility(View.VISIBLE);

        // Both reads carry fallbacks, "error" for type and 0 for department, so a missing key
        // yields those values rather than null.
        SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        String lType = "error";
        int lDepartment = 0;
        if (prefs != null) {
            lType = prefs.getString("type", "error");
            lDepartment = prefs.getInt("department", 0);
        }

        // Slots 1 to 3 hold marking, 5, 6 and 8 viewing and the album, 9 and 10 processing, and 13
        // the team list. Slots 4, 7, 11 and 12 get an empty label and false, and the click switch
        // below has no case for their ids, so a tap on them starts nothing.
        setButtonText(1, "Mark In", true, R.drawable.markin);
        setButtonText(2, "Mark Out", true, R.drawable.markout);
        setButtonText(3, "Mark Single", true, R.drawable.one);
        setButtonText(4, "", false, R.drawable.one);
        setButtonText(5, "View In", true, R.drawable.view2);
        setButtonText(6, "View Out", true, R.drawable.view2);
        setButtonText(7, "", false, R.drawable.calender);
        setButtonText(8, "Album", true, R.drawable.album);
        setButtonText(9, "Process In", true, R.drawable.process);
        setButtonText(10, "Process Out", true, R.drawable.attendancereport);
        setButtonText(11, "", false, R.drawable.incentive);
        setButtonText(12, "", false, R.drawable.incentive);
        setButtonText(13, "My Team", true, R.drawable.incentive);


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each case matches a button id from the template layout and starts one screen. The date
     * values, book name and preferences are computed up front on every tap, even for cases that
     * ignore them.
     */
    public void onStockMainClick(View v)
    {
        super.onAttachedToWindow();
        int lId = v.getId();
        int lDay = svUtilities.getDay();
        String lMonth = svUtilities.getMonth();
        int lYear = svUtilities.getYear();
        String lSharedCode = null;
        SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        // Album book name: the prefix returned by getAttendanceBookName for today's day, then the
        // month text, an underscore and the year. The sheet is the day number as text, so day 7
        // gives sheet "7".
        String lBook = svUtils.getAttendanceBookName(lDay) + lMonth + "_" + lYear;
        String lSheet = lDay + "";
        String lSharedType = "error";
        String lSharedCommand = null;
        if (prefs != null){
            // A missing code falls back to "error", and that string then appears in the sssid=
            // queries below.
            lSharedCode = prefs.getString("code", "error");
        }
        lSharedType = prefs.getString("type", "error");
        SharedPreferences lprefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if (prefs != null) {
            lSharedCommand = lprefs.getString("command", "error");
        }

        switch(lId) {
            case R.id.btn_option_template_1:

                if (prefs != null) {
                    lSharedCommand = lprefs.getString("command", "error");
                }
                // A pending lock command sends the user to the matching document screen first
                if (lSharedCommand.compareToIgnoreCase("LOCKPAN") == 0) {
                    Intent lIntentPan = new Intent(this, svPanCard.class);
                    startActivity(lIntentPan);
                    // finish() removes this menu from the back stack, so backing out of the
                    // document screen does not return here while the lock command is stored. The
                    // same applies to every lock branch.
                    finish();
                } else if (lSharedCommand.compareToIgnoreCase("LOCKBANK") == 0) {
                    Intent lIntentBank = new Intent(this, svBankDetails.class);
                    startActivity(lIntentBank);
                    finish();
                } else if (lSharedCommand.compareToIgnoreCase("LOCKSTOCK") == 0) {
                    Intent lIntentStock = new Intent(this, svCaptureIStock.class);
                    startActivity(lIntentStock);
                    finish();
                } else if (lSharedCommand.compareToIgnoreCase("LOCKOTHERS") == 0) {
                    Intent lIntentOthers = new Intent(this, svOtherDocuments.class);
                    startActivity(lIntentOthers);
                    finish();
                } else if (lSharedCommand.compareToIgnoreCase("LOCKAADHAR") == 0) {
                    Intent lIntentAadhar = new Intent(this, svAaDharCard.class);
                    startActivity(lIntentAadhar);
                    finish();
                } else if (lSharedCommand.compareToIgnoreCase("LOCKIDCARD") == 0) {
                    Intent lIntentIDCard = new Intent(this, svIDCard.class);
                    lIntentIDCard.putExtra("Title", "ID Photo");
                    lIntentIDCard.putExtra("Selector", "Emp ID ");
                    lIntentIDCard.putExtra("ButtonName", "Select ID Photo");
                    lIntentIDCard.putExtra("ColumnNumber", "0");
                    startActivity(lIntentIDCard);
                    finish();
                } else {
                    // No lock command matched, which includes the "error" default, so the time
                    // gate applies. A getHour24() value of 14 still opens the GPS screen with
                    // MarkType MarkIn; 15 or more shows the dialog instead.
                    if (svUtilities.getHour24() > 14) {
                        svUtils.dialogBox(gAttmenuInstance, "Mark In Time till 2pm.", 2);
                    } else {
                        Intent lIntent = new Intent(this, svMarkAttedanceGPS.class);
                        lIntent.putExtra("MarkType", "MarkIn");
                        startActivity(lIntent);
                    }
                }
                break;
            case R.id.btn_option_template_2:

                // The opposite gate for Mark Out: values 0 to 12 are refused with a dialog, and 13
                // onwards open the GPS screen with MarkType MarkOut.
                if (svUtilities.getHour24() < 13) {
                    svUtils.dialogBox(gAttmenuInstance, "Mark Out Locked until 1pm.", 2);
                }
                else {
                    Intent lIntent = new Intent(this, svMarkAttedanceGPS.class);
                    lIntent.putExtra("MarkType", "MarkOut");
                    startActivity(lIntent);
                }

                break;
            case R.id.btn_option_template_3:
                // Mark Single only shows a locked message and starts no screen.
                svUtils.dialogBox(gAttmenuInstance, "Mark Single Locked.",2);
                break;
            case R.id.btn_option_template_5:
                {
                    // Book, Sheet and Query are empty and OnlyQuery is true, so the date and
                    // employee are picked inside the view screen through its Date selector and
                    // "Emp " second selector. Cases 5 and 6 differ only in Title and MarkType.
                    Intent lIntent = new Intent(this, svAttendanceView.class);
                    lIntent.putExtra("Book", "");
                    lIntent.putExtra("Sheet","");
                    lIntent.putExtra("Query", "");
                    lIntent.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                    lIntent.putExtra("Selector", "Date");
                    lIntent.putExtra("OnlyQuery", true);
                    lIntent.putExtra("SecondSelector", true);
                    lIntent.putExtra("CustomLoader", true);
                    lIntent.putExtra("SecondSelectorText", "Emp ");
                    lIntent.putExtra("ShowEmpList", true);
                    lIntent.putExtra("ShowMyInEmpList", true);
                    lIntent.putExtra("Title", "View In Attendance");
                    lIntent.putExtra("MarkType", "MarkIn");
                    startActivity(lIntent);
                }
                break;

            case R.id.btn_option_template_6:
                {
                    Intent lIntent = new Intent(this, svAttendanceView.class);
                    lIntent.putExtra("Book", "");
                    lIntent.putExtra("Sheet","");
                    lIntent.putExtra("Query", "");
                    lIntent.putExtra("Columnvalues", "Code,TL Code,Image,Status,Status by TL,Time,TL Time,Message,TL Message,Admin Message,Name,HOID,Store Name,Location,Location,Accuracy,MDTime");
                    lIntent.putExtra("Selector", "Date");
                    lIntent.putExtra("OnlyQuery", true);
                    lIntent.putExtra("SecondSelector", true);
                    lIntent.putExtra("CustomLoader", true);
                    lIntent.putExtra("SecondSelectorText", "Emp ");
                    lIntent.putExtra("ShowEmpList", true);
                    lIntent.putExtra("ShowMyInEmpList", true);
                    lIntent.putExtra("Title", "View Out Attendance");
                    lIntent.putExtra("MarkType", "MarkOut");
                    startActivity(lIntent);
                }

                break;
            case R.id.btn_option_template_8:
            {
                // The album is pinned to today's book and sheet and to the user's own code through
                // sssid=. Fixed is put twice with the same value, so it ends up true.
                Intent lIntent = new Intent(this, svAttendanceAlbum.class);
                lIntent.putExtra("Book", lBook);
                lIntent.putExtra("Sheet", lSheet);
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("SecondSelector", false);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("Query", "sssid="+lSharedCode);
                lIntent.putExtra("Title", "My Attendance");
                lIntent.putExtra("Fixed", true);
                startActivity(lIntent);
            }
            break;
            case R.id.btn_option_template_9:
            {
                Intent lIntent = new Intent(this, svAttendanceProcess.class);
                lIntent.putExtra("MarkType", "MarkIn");
                startActivity(lIntent);
            }
            break;
            case R.id.btn_option_template_10:
            {
                Intent lIntent = new Intent(this, svAttendanceProcess.class);
                lIntent.putExtra("MarkType", "MarkOut");
                startActivity(lIntent);
            }
            break;
            case R.id.btn_option_template_13:
            {
                Intent lIntent = new Intent(this, svMyTeam.class);
                // The team list takes its book from the parallel-login server path rather than
                // from an attendance book name, starting at sheet ASM and level 1.
                lIntent.putExtra("Book", svServerPaths.getParallelLoginURL(gAttmenuInstance));
                lIntent.putExtra("Sheet", "ASM");
                // The comparison ignores case, so any casing of HO counts. Those users get every
                // row whose type is ZSM, with the quotes kept inside the query, and anyone else is
                // filtered to their own sssid.
                if(lSharedType.compareToIgnoreCase("HO") == 0){
                    lIntent.putExtra("Query", "type=\"ZSM\"");
                } else{
                    lIntent.putExtra("Query", "sssid="+lSharedCode);
                }
                lIntent.putExtra("Level", 1);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "");
                lIntent.putExtra("Fixed", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("OnlyViewNoActions", true);

                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("ShowSearch", true);
                lIntent.putExtra("HideCalender", true);
                lIntent.putExtra("HideProfile", true);
                lIntent.putExtra("HideGetData", true);

                lIntent.putExtra("Title", "My Team");
                startActivity(lIntent);
            }
            break;

        }
    }



}
