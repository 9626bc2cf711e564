/*
 * Shows a grid of image buttons for offline work and starts the matching activity when one is
 * clicked. onCreate lets svOptionTemplateImage set the layout and then labels the buttons.
 * onStockMainClick maps the clicked view's id to a target activity and fills its extras from
 * svUtilities day, month and year values and from the "code" saved in shared preferences.
 */
package com.lordalix.manitrust.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.manitrust.attendance.svAttendanceAlbum;
import com.lordalix.manitrust.attendance.svAttendanceProcess;
import com.lordalix.manitrust.offline.svOfflineAddress;
import com.lordalix.manitrust.offline.svOfflineUpdateStock;
import com.lordalix.manitrust.reports.svReportsAttendanceMenu;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

/**
 * Inherits the handler, the status box and setButtonText from svOptionTemplateImage; gMainpage
 * stays false here, so the plain template layout is used.
 */
public class svOfflineMenu extends svOptionTemplateImage {

    svOfflineMenu gMenuInstance;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first: the parent sets the content view, and the setButtonText calls below look
        // buttons up in it, so with no layout they would get a null button.
        super.onCreate(savedInstanceState);

        gMenuInstance = this;

        SharedPreferences  prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if(prefs!=null) {
            prefs.getString("type", "error");
        }


        // Buttons 1 and 2 are shown. Buttons 3 to 9 still get a label and icon, but the
        // four-argument setButtonText hides and disables them because the third argument is false.
        setButtonText(1, "Scan Stock", true,R.drawable.imei);
        setButtonText(2, "Save Location", true,R.drawable.settings);
        setButtonText(3, "New Dealer", false,R.drawable.view2);
        setButtonText(4, "Scan Stock", false,R.drawable.one);
        setButtonText(5, "Process In", false,R.drawable.process);
        setButtonText(6, "Process Out", false,R.drawable.attendancereport);
        setButtonText(7, "Monthly", false,R.drawable.calender);
        setButtonText(8, "Album", false,R.drawable.album);
        setButtonText(9, "Reports", false,R.drawable.analysis);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        Intent lIntent;

        // The date parts are read on every click, but lBook and lSheet built from them are passed
        // only by the Album case. For day 7, lSheet is "7".
        int lDay = svUtilities.getDay();
        String lMonth = svUtilities.getMonth();
        int lYear = svUtilities.getYear();

        SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        String lBook = svUtils.getAttendanceBookName(lDay)+lMonth + "_" + lYear;
        String lSheet=""+lDay;

                String lSharedCode=null;
        if(prefs!=null) {
            // A missing "code" key yields "error", so the Monthly query becomes "uin=error".
            lSharedCode = prefs.getString("code", "error");
            prefs.getBoolean("correcttime", true);
        }



        switch (id) {
            case R.id.btn_option_template_1: //Update Stock Button
                lIntent = new Intent(this, svOfflineUpdateStock.class);
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_2: //Save Location
                lIntent = new Intent(this, svOfflineAddress.class);
                startActivity(lIntent);
                break;


            // Process Out and Process In open the same activity and differ only in the MarkType
            // extra, "MarkOut" or "MarkIn".
            case R.id.btn_option_template_6: //Process Out Button
                lIntent = new Intent(this, svAttendanceProcess.class);
                lIntent.putExtra("MarkType", "MarkOut");
                startActivity(lIntent);
            break;

            case R.id.btn_option_template_5: //Process In Button
                lIntent = new Intent(this, svAttendanceProcess.class);
                lIntent.putExtra("MarkType", "MarkIn");
                startActivity(lIntent);
                break;

            case R.id.btn_option_template_7:
                lIntent = new Intent(this, svMonthwiseAttendance.class);
                // The book name depends only on the year. For year Y, Book and BookAppend are both
                // "attendance_Y_main", and rows are filtered by the user code in Query.
                lIntent.putExtra("Book", "attendance_" + lYear + "_main");
                lIntent.putExtra("BookAppend", "attendance_" + lYear + "_main");
                lIntent.putExtra("Sheet", "data");
                lIntent.putExtra("Query", "uin="+lSharedCode);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "Date");
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("ShowMyInEmpList", true);
                lIntent.putExtra("CustomLoader",true);
                lIntent.putExtra("ShowDay",false);
                lIntent.putExtra("Title", "Attendance Report");

                startActivity(lIntent);
                break;
            case R.id.btn_option_template_8:
                lIntent = new Intent(this, svAttendanceAlbum.class);
                // Album uses the day-based book and the day number as sheet name, unlike Monthly's
                // year-based book.
                lIntent.putExtra("Book",lBook);
                lIntent.putExtra("Sheet", lSheet);
                lIntent.putExtra("Query", "sssid=");
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "TL ID ");
                lIntent.putExtra("Title", "My Attendance");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_9:
                lIntent = new Intent(this, svReportsAttendanceMenu.class);

                startActivity(lIntent);
                break;

            // Buttons 3 and 4 have no case, so their clicks land here and do nothing.
            default:
                break;
        }

    }



}
