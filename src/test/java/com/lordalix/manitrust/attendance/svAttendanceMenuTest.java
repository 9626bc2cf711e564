/*
 * Robolectric tests that drive the attendance menu by clicking its numbered option slots and
 * checking which screen each click starts, with which "MarkType" extra, or which dialog it shows
 * instead. Several tests seed rows, build the started screen from the captured Intent, wait for
 * its HTML to fill and check that only the logged-in user's rows appear. Attendance books are
 * named "attendance_" + month (not zero-padded) + "_" + year, with the day of the month as the
 * sheet. The static helpers click, assertOpened and slot are reused by
 * svAttendanceMonthlyMenuTest.
 */
package com.lordalix.manitrust.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.attendance.menu.svAttendanceMenu;
import com.lordalix.manitrust.hr.svAaDharCard;
import com.lordalix.manitrust.hr.svBankDetails;
import com.lordalix.manitrust.hr.svIDCard;
import com.lordalix.manitrust.hr.svOtherDocuments;
import com.lordalix.manitrust.hr.svPanCard;
import com.lordalix.manitrust.stock.svCaptureIStock;
import com.lordalix.manitrust.svStubTestBase;
import com.lordalix.manitrust.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class svAttendanceMenuTest extends svStubTestBase {

    /**
     * Returns the Intent the click started, or null when it started none; getNextStartedActivity
     * removes what it returns, so each call sees only starts made since the last one.
     */
    static Intent click(Activity pMenu, int pId) {
        pMenu.findViewById(pId).performClick();
        return shadowOf(pMenu).getNextStartedActivity();
    }

    /**
     * Fails with a NullPointerException when pIntent is null, so call it only where a screen is
     * expected; a null pMarkType skips the extra check for screens started without one.
     */
    static void assertOpened(Intent pIntent, Class<?> pScreen, String pMarkType) {
        assertEquals(pScreen.getName(), pIntent.getComponent().getClassName());
        if (pMarkType != null) assertEquals(pMarkType, pIntent.getStringExtra("MarkType"));
    }

    /**
     * Fails when no AlertDialog has been shown yet.
     */
    static String lastDialog() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Resolves "btn_option_template_" + pNumber by name at run time so loops can address slots by
     * number; an unknown name gives id 0 and a null view.
     */
    static View slot(Activity pMenu, int pNumber) {
        return pMenu.findViewById(pMenu.getResources().getIdentifier("btn_option_template_" + pNumber, "id", pMenu.getPackageName()));
    }


    /** The HTML of the report screen pScreen started with pIntent, once it has loaded. */
    String shown(Class<? extends Activity> pScreen, Intent pIntent) {
        // setup() takes the screen through create, start and resume; the first non-empty HTML is
        // the one returned.
        final Activity lScreen = Robolectric.buildActivity(pScreen, pIntent).setup().get();
        waitFor(() -> !shownHtml(lScreen).isEmpty());
        return shownHtml(lScreen);
    }

    /**
     * Which outcome is checked depends on the hour read here: at hour 14 both Mark In (14 < 15)
     * and Mark Out (14 >= 13) open the GPS screen, while at hour 10 Mark In opens and Mark Out
     * shows the locked dialog.
     */
    @Test
    public void markButtonsFollowTheHourAndHiddenSlotsStayHidden() {
        loginAs("1001", "TSM");
        svAttendanceMenu lMenu = Robolectric.buildActivity(svAttendanceMenu.class).setup().get();
        int lHour = svUtilities.getHour24();
        Intent lIn = click(lMenu, R.id.btn_option_template_1);
        if (lHour >= 15) {
            assertNull(lIn);
            assertEquals("Mark In Time till 2pm.", lastDialog());
        } else assertOpened(lIn, svMarkAttedanceGPS.class, "MarkIn");
        Intent lOut = click(lMenu, R.id.btn_option_template_2);
        if (lHour < 13) {
            assertNull(lOut);
            assertEquals("Mark Out Locked until 1pm.", lastDialog());
        } else assertOpened(lOut, svMarkAttedanceGPS.class, "MarkOut");
        // Slot 3 refuses at every hour.
        assertNull(click(lMenu, R.id.btn_option_template_3));
        assertEquals("Mark Single Locked.", lastDialog());
        // A refusal leaves the menu open.
        assertFalse(lMenu.isFinishing());
        for (int i = 0; i < 13; i++) {
            // Zero-based 3, 6, 10 and 11 are slots 4, 7, 11 and 12, the only ones of the 13 that
            // must be hidden.
            boolean lHidden = i == 3 || i == 6 || i == 10 || i == 11;
            assertEquals("slot " + (i + 1), lHidden ? View.GONE : View.VISIBLE,
                    slot(lMenu, i + 1).getVisibility());
        }
    }

    @Test
    public void aSavedLockCommandOpensItsScreenAndClosesTheMenu() {
        // "lockbank" is in lower case, so the menu must match the saved command without regard to
        // case.
        Object[][] lCases = {{"LOCKPAN", svPanCard.class}, {"lockbank", svBankDetails.class},
                {"LOCKSTOCK", svCaptureIStock.class}, {"LOCKOTHERS", svOtherDocuments.class},
                {"LOCKAADHAR", svAaDharCard.class}, {"LOCKIDCARD", svIDCard.class}};
        for (Object[] lCase : lCases) {
            // A fresh login per case, so each menu sees only that case's command; MarkType is not
            // checked for these screens.
            loginAs("1001", "TSM", "command", (String) lCase[0]);
            svAttendanceMenu lMenu = Robolectric.buildActivity(svAttendanceMenu.class).setup().get();
            assertOpened(click(lMenu, R.id.btn_option_template_1), (Class<?>) lCase[1], null);
            assertTrue((String) lCase[0], lMenu.isFinishing());
        }
    }

    @Test
    public void viewAndProcessOpenTheirScreensWithTheirMarkType() {
        loginAs("1001", "TSM");
        svAttendanceMenu lMenu = Robolectric.buildActivity(svAttendanceMenu.class).setup().get();
        // Slots 5 and 6 open the view screen and slots 9 and 10 the process screen, In before Out
        // in each pair.
        assertOpened(click(lMenu, R.id.btn_option_template_5), svAttendanceView.class, "MarkIn");
        assertOpened(click(lMenu, R.id.btn_option_template_6), svAttendanceView.class, "MarkOut");
        assertOpened(click(lMenu, R.id.btn_option_template_9), svAttendanceProcess.class, "MarkIn");
        assertOpened(click(lMenu, R.id.btn_option_template_10), svAttendanceProcess.class, "MarkOut");
    }

    @Test
    public void viewInShowsTheUsersRowsOfTheChosenDaysSheet() {
        loginAs("1001", "TSM");
        Calendar lNow = Calendar.getInstance();
        // On 7 March 2026 this gives book "attendance_3_2026" and sheet "7".
        String lBook = "attendance_" + (lNow.get(Calendar.MONTH) + 1) + "_" + lNow.get(Calendar.YEAR);
        seed(lBook, "" + lNow.get(Calendar.DAY_OF_MONTH), "sssid", "1001", "status", "Today mine");
        seed(lBook, "" + lNow.get(Calendar.DAY_OF_MONTH), "sssid", "2002", "status", "Today other");
        // A past day's sheet, reached only after picking 5 March 2026 below.
        seed("attendance_3_2026", "5", "sssid", "1001", "status", "March mine");
        svAttendanceMenu lMenu = Robolectric.buildActivity(svAttendanceMenu.class).setup().get();
        Intent lIntent = click(lMenu, R.id.btn_option_template_5);
        assertEquals("View In Attendance", lIntent.getStringExtra("Title"));
        final Activity lView = Robolectric.buildActivity(svAttendanceView.class, lIntent).setup().get();
        waitFor(() -> !shownHtml(lView).isEmpty());
        assertTrue(shownHtml(lView), shownHtml(lView).contains("Today mine"));
        assertFalse(shownHtml(lView).contains("Today other"));
        ((TableRow) ((TableLayout) lView.findViewById(R.id.layout_stock_table)).getChildAt(1)).getChildAt(1).performClick();
        DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March, selecting book "attendance_3_2026" and
        // sheet "5".
        lPicker.updateDate(2026, 2, 5);
        lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the picker's pending callbacks before the update button is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        lView.findViewById(R.id.btn_stock_update).performClick();
        // Passes only once the reload has read the March sheet.
        waitFor(() -> shownHtml(lView).contains("March mine"));
    }

    @Test
    public void albumShowsTodaysAttendanceOfTheUser() {
        loginAs("1001", "TSM");
        Calendar lNow = Calendar.getInstance();
        String lBook = "attendance_" + (lNow.get(Calendar.MONTH) + 1) + "_" + lNow.get(Calendar.YEAR);
        String lSheet = "" + lNow.get(Calendar.DAY_OF_MONTH);
        // User 1001's image row sits beside another user's in today's sheet; only "mine.jpg" may
        // show.
        seed(lBook, lSheet, "sssid", "1001", "image", "mine.jpg");
        seed(lBook, lSheet, "sssid", "2002", "image", "other.jpg");
        svAttendanceMenu lMenu = Robolectric.buildActivity(svAttendanceMenu.class).setup().get();
        Intent lIntent = click(lMenu, R.id.btn_option_template_8);
        assertOpened(lIntent, svAttendanceAlbum.class, null);
        String lHtml = shown(svAttendanceAlbum.class, lIntent);
        assertTrue(lHtml, lHtml.contains("mine.jpg"));
        assertFalse(lHtml, lHtml.contains("other.jpg"));
    }

    @Test
    public void myTeamListsZsmForHoAndTheOwnTeamOtherwise() {
        // Three login rows: 3001 is ZSM, 3002 is TSM under sssid 1001, 3003 is ASM under another
        // sssid.
        seed("SHEET_ID_MOBILE_LOGIN", "1", "code", "3001", "type", "ZSM", "sssid", "9");
        seed("SHEET_ID_MOBILE_LOGIN", "1", "code", "3002", "type", "TSM", "sssid", "1001");
        seed("SHEET_ID_MOBILE_LOGIN", "1", "code", "3003", "type", "ASM", "sssid", "7");
        // A TSM with code 1001 must see only 3002, the row whose sssid is 1001; type "ho" must see
        // only the ZSM 3001.
        String[][] lCases = {{"TSM", "3002"}, {"ho", "3001"}};
        for (String[] lCase : lCases) {
            loginAs("1001", lCase[0]);
            svAttendanceMenu lMenu = Robolectric.buildActivity(svAttendanceMenu.class).setup().get();
            Intent lIntent = click(lMenu, R.id.btn_option_template_13);
            assertOpened(lIntent, svMyTeam.class, null);
            String lHtml = shown(svMyTeam.class, lIntent);
            for (String lCode : new String[] {"3001", "3002", "3003"})
                assertEquals(lCase[0] + " " + lCode, lCode.equals(lCase[1]), lHtml.contains(">" + lCode + "<"));
        }
    }
}
