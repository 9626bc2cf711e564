/*
 * Builds the monthly attendance menu. onCreate labels ten button slots and passes true only for
 * the first four, and onStockMainClick maps each of those four button ids to a monthly report
 * screen. Every handled case passes the current month as the sheet, a book name formed from the
 * current year, and a query that filters on the user's saved code as uin. The four intents share
 * most of their flags and differ in target screen, book names and, for Team Payout, two extra
 * switches. Slots 5 to 10 have no case in the switch, so taps on them start nothing.
 */
package com.lordalix.manitrust.attendance.menu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.manitrust.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.manitrust.attendance.monthly.svMonthlyAttendanceTeamPayout;
import com.lordalix.manitrust.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.manitrust.menus.svOptionTemplateImage;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svUtils;

public class svAttendanceMonthlyMenu extends svOptionTemplateImage
{

    svAttendanceMonthlyMenu gAttmenuInstance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gAttmenuInstance = this;

        // The "\n" in slot 4 splits its label over two lines.
        setButtonText(1, "Daywise", true, R.drawable.calender);
        setButtonText(2, "Photo", true, R.drawable.camera);
        setButtonText(3, "Payout", true, R.drawable.cheque);
        setButtonText(4, "Team\nPayout", true, R.drawable.profile);
        setButtonText(5, "Process In", false, R.drawable.process);
        setButtonText(6, "Process Out", false, R.drawable.attendancereport);
        setButtonText(7, "View In", false, R.drawable.view2);
        setButtonText(8, "View Out", false, R.drawable.view2);
        setButtonText(9, "My Team", false, R.drawable.incentive);
        setButtonText(10, "Album", false, R.drawable.album);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The monthly cases pass on only the year, the month and the saved code; the daily book and
     * sheet computed here are not sent to any screen.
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
        String lBook = svUtils.getAttendanceBookName(lDay) + lMonth + "_" + lYear;
        String lSheet = lDay + "";
        if (prefs != null){
            // Without a stored code the fallback "error" is used, so every query below becomes
            // uin=error.
            lSharedCode = prefs.getString("code", "error");
        }

        switch(lId) {

            case R.id.btn_option_template_1:
            {
                // Daywise reads from attendance_both_<year> and appends from attendance_<year>,
                // while the other three cases use attendance_photo_<year> for both. The month text
                // from svUtilities.getMonth() becomes the sheet for all four cases.
                Intent lIntent = new Intent(this, svMonthwiseAttendance.class);
                lIntent.putExtra("Book", "attendance_both_"+lYear);
                lIntent.putExtra("BookAppend", "attendance_"+lYear);


                lIntent.putExtra("Sheet", lMonth);
                lIntent.putExtra("Query", "uin="+lSharedCode);

                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "Date");
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("ShowMyInEmpList", true);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("ShowDay", false);
                lIntent.putExtra("Fixed", true);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("USECSSStyle", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("Title", "Attendance Report");
                startActivity(lIntent);
            }
            break;
            case R.id.btn_option_template_2:
            {
                // Photo and Payout send identical extras and differ only in the target screen
                // class.
                Intent lIntent = new Intent(this, svMonthlyAttendancePhoto.class);
                lIntent.putExtra("Book", "attendance_photo_"+lYear);
                lIntent.putExtra("BookAppend", "attendance_photo_"+lYear);


                lIntent.putExtra("Sheet", lMonth);
                lIntent.putExtra("Query", "uin="+lSharedCode);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "Date");
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("ShowMyInEmpList", true);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("ShowDay", false);
                lIntent.putExtra("Fixed", true);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("USECSSStyle", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("Title", "Attendance Report");
                startActivity(lIntent);
            }
            break;
            case R.id.btn_option_template_3:
            {
                Intent lIntent = new Intent(this, svMonthlyAttendancePayout.class);
                lIntent.putExtra("Book", "attendance_photo_"+lYear);
                lIntent.putExtra("BookAppend", "attendance_photo_"+lYear);


                lIntent.putExtra("Sheet", lMonth);
                lIntent.putExtra("Query", "uin="+lSharedCode);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "Date");
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("ShowMyInEmpList", true);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("ShowDay", false);
                lIntent.putExtra("Fixed", true);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("USECSSStyle", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("Title", "Attendance Report");
                startActivity(lIntent);
            }
            break;
            case R.id.btn_option_template_4:
            {
                // Team Payout adds ShowSave and HideProfile on top of the shared flags. Its query
                // still carries only the caller's own uin.
                Intent lIntent = new Intent(this, svMonthlyAttendanceTeamPayout.class);
                lIntent.putExtra("Book", "attendance_photo_"+lYear);
                lIntent.putExtra("BookAppend", "attendance_photo_"+lYear);


                lIntent.putExtra("Sheet", lMonth);
                lIntent.putExtra("Query", "uin="+lSharedCode);
                lIntent.putExtra("Columnvalues", "");
                lIntent.putExtra("Selector", "Date");
                lIntent.putExtra("OnlyQuery", true);
                lIntent.putExtra("ShowEmpList", true);
                lIntent.putExtra("ShowMyInEmpList", true);
                lIntent.putExtra("CustomLoader", true);
                lIntent.putExtra("ShowDay", false);
                lIntent.putExtra("ShowSave", true);
                lIntent.putExtra("HideProfile", true);
                lIntent.putExtra("Fixed", true);
                lIntent.putExtra("NoSelector", true);
                lIntent.putExtra("USECSSStyle", true);
                lIntent.putExtra("ShowButton", false);
                lIntent.putExtra("Title", "Attendance Report");
                startActivity(lIntent);
            }
            break;
        }
    }



}
