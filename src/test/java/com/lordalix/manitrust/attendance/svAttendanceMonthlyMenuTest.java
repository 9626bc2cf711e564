/*
 * Checks that the monthly attendance menu shows only its first four slots and that each of the
 * four opens a report listing only the logged-in user's rows of the current month. Rows are seeded
 * in yearly books, "attendance_both_" + year for the daywise report and "attendance_photo_" + year
 * for the other three, with the month number as the sheet and "uin" as the user column. The click,
 * slot, assertOpened and shownHtml helpers come from svAttendanceMenuTest.
 */
package com.lordalix.manitrust.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.attendance.menu.svAttendanceMonthlyMenu;
import com.lordalix.manitrust.attendance.monthly.svMonthlyAttendancePayout;
import com.lordalix.manitrust.attendance.monthly.svMonthlyAttendancePhoto;
import com.lordalix.manitrust.attendance.monthly.svMonthlyAttendanceTeamPayout;
import com.lordalix.manitrust.attendance.monthly.svMonthwiseAttendance;
import com.lordalix.manitrust.svStubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class svAttendanceMonthlyMenuTest extends svStubTestBase {

    @Test
    public void eachReportShowsTheUsersRowsOfTheMonth() {
        loginAs("1001", "TSM");
        Calendar lNow = Calendar.getInstance();
        int lYear = lNow.get(Calendar.YEAR);
        String lMonth = "" + (lNow.get(Calendar.MONTH) + 1);
        // Month is not zero-padded, so March is sheet "3".
        seed("attendance_both_" + lYear, lMonth, "uin", "1001", "days", "daywise-mine");
        seed("attendance_both_" + lYear, lMonth, "uin", "2002", "days", "daywise-other");
        seed("attendance_photo_" + lYear, lMonth, "uin", "1001", "payout", "photo-mine");
        seed("attendance_photo_" + lYear, lMonth, "uin", "2002", "payout", "photo-other");
        // Each case holds the slot id, the expected screen and the marker prefix; "-mine" must
        // show and "-other" must not.
        Object[][] lCases = {{R.id.btn_option_template_1, svMonthwiseAttendance.class, "daywise"},
                {R.id.btn_option_template_2, svMonthlyAttendancePhoto.class, "photo"},
                {R.id.btn_option_template_3, svMonthlyAttendancePayout.class, "photo"},
                {R.id.btn_option_template_4, svMonthlyAttendanceTeamPayout.class, "photo"}};
        svAttendanceMonthlyMenu lMenu = Robolectric.buildActivity(svAttendanceMonthlyMenu.class).setup().get();
        // Slots 1-4 visible, slots 5-10 hidden.
        for (int i = 0; i < 10; i++)
            assertEquals("slot " + (i + 1), i < 4 ? View.VISIBLE : View.GONE,
                    svAttendanceMenuTest.slot(lMenu, i + 1).getVisibility());
        for (Object[] lCase : lCases) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> lScreen = (Class<? extends Activity>) lCase[1];
            // One menu serves all four clicks; each call takes only the newest started Intent.
            Intent lIntent = svAttendanceMenuTest.click(lMenu, (Integer) lCase[0]);
            svAttendanceMenuTest.assertOpened(lIntent, lScreen, null);
            // Each report is built from the Intent the menu gave it.
            final Activity lReport = Robolectric.buildActivity(lScreen, lIntent).setup().get();
            waitFor(() -> !svAttendanceMenuTest.shownHtml(lReport).isEmpty());
            String lHtml = svAttendanceMenuTest.shownHtml(lReport);
            assertTrue(lHtml, lHtml.contains(lCase[2] + "-mine"));
            assertFalse(lHtml, lHtml.contains(lCase[2] + "-other"));
        }
    }
}
