/*
 * Robolectric tests that log in with a user type, build the visit menu and check which screen each
 * option button starts and with which extras. The click helper holds the shared path: log in,
 * build a fresh menu, tap one slot and return the started intent. The monthly-visits case then
 * builds the started screen from that intent. It changes the date through its picker and refresh
 * button, and checks that only rows for the chosen day are shown.
 */
package com.lordalix.manitrust.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.outlets.svMonthlyVisits;
import com.lordalix.manitrust.svDealerOrders.svDealerOrderAddress;
import com.lordalix.manitrust.svStubTestBase;
import com.lordalix.manitrust.visits.menu.svVisitMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class svVisitMenuTest extends svStubTestBase {

    /**
     * Button ids in slot order; callers pass 1-based slot numbers, so slot n is read from SLOTS[n
     * - 1].
     */
    static final int[] SLOTS = {R.id.btn_option_template_1, R.id.btn_option_template_2, R.id.btn_option_template_3,
            R.id.btn_option_template_4, R.id.btn_option_template_5, R.id.btn_option_template_6,
            R.id.btn_option_template_7, R.id.btn_option_template_8, R.id.btn_option_template_9};

    /**
     * Returns the intent the menu started on the tap; callers dereference it directly, so a tap
     * that starts nothing fails with a NullPointerException rather than an assertion.
     */
    Intent click(String pType, int pSlot) {
        loginAs("1001", pType);
        svVisitMenu lMenu = Robolectric.buildActivity(svVisitMenu.class).setup().get();
        lMenu.findViewById(SLOTS[pSlot - 1]).performClick();
        return shadowOf(lMenu).getNextStartedActivity();
    }


    @Test
    public void markOpensTheOutletSelectionForAVisitAndSlotsFourToNineStayHidden() {
        loginAs("1001", "TSM");
        svVisitMenu lMenu = Robolectric.buildActivity(svVisitMenu.class).setup().get();
        for (int i = 0; i < SLOTS.length; i++)
            assertEquals("slot " + (i + 1), i < 3, lMenu.findViewById(SLOTS[i]).getVisibility() == View.VISIBLE);
        lMenu.findViewById(R.id.btn_option_template_1).performClick();
        Intent lNext = shadowOf(lMenu).getNextStartedActivity();
        assertEquals(svDealerOrderAddress.class.getName(), lNext.getComponent().getClassName());
        assertEquals("Visit", lNext.getStringExtra("TargetView"));
    }

    @Test
    public void viewOpensTheYearlyVMReportForVMAndLM() {
        // The lowercase "lm" asserts that this route does not depend on the case of the user type.
        for (String lType : new String[] {"VM", "lm"}) {
            Intent lNext = click(lType, 2);
            assertEquals(svMyVisitsVM.class.getName(), lNext.getComponent().getClassName());
            // The book is named after the current calendar year, taken from the same Calendar the
            // app would see during the test.
            assertEquals("visits_data_" + Calendar.getInstance().get(Calendar.YEAR), lNext.getStringExtra("Book"));
            assertEquals("date=", lNext.getStringExtra("Query"));
            assertEquals("Date", lNext.getStringExtra("Selector"));
            assertTrue(lNext.getBooleanExtra("NoSelector", false));
        }
    }

    @Test
    public void viewOpensTheMonthlyVisitsOfOtherTypesShowingTheChosenDate() {
        Calendar lNow = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so 1 is added to match the 1 to 12 month used in the book
        // name and the date strings.
        int lMonth = lNow.get(Calendar.MONTH) + 1, lYear = lNow.get(Calendar.YEAR), lDay = lNow.get(Calendar.DAY_OF_MONTH);
        // A second day in the same month; on the 1st the 2nd is used, so both rows still belong to
        // this month's book.
        int lOther = lDay == 1 ? 2 : 1;
        String lBook = "storelocation_" + lMonth + "_" + lYear;
        // Dates are written dd-MM-yyyy with zero padding, e.g. day 5 of month 3 gives "05-03-"
        // followed by the year.
        seed(lBook, "data", "uin", "1001", "date", String.format(Locale.US, "%02d-%02d-%d", lDay, lMonth, lYear), "time", "10:15:00", "outlet", "Today Mart");
        seed(lBook, "data", "uin", "1001", "date", String.format(Locale.US, "%02d-%02d-%d", lOther, lMonth, lYear), "time", "11:30:00", "outlet", "Other Day Mart");
        Intent lNext = click("TSM", 2);
        assertEquals(svMyVisits.class.getName(), lNext.getComponent().getClassName());
        assertEquals(lBook, lNext.getStringExtra("Book"));
        assertEquals("date=", lNext.getStringExtra("Query"));
        assertEquals("Date", lNext.getStringExtra("Selector"));
        final svMyVisits lScreen = Robolectric.buildActivity(svMyVisits.class, lNext).setup().get();
        waitFor(() -> shownHtml(lScreen).contains("Today Mart"));
        assertFalse(shownHtml(lScreen).contains("Other Day Mart"));
        assertTrue(shownHtml(lScreen).contains("<th style=\"color:#000000\">Outlet</th>"));
        // Row 1 of the stock table holds the date button as its second child; tapping it opens the
        // picker read below.
        TableRow lRow = (TableRow) ((TableLayout) lScreen.findViewById(R.id.layout_stock_table)).getChildAt(1);
        ((Button) lRow.getChildAt(1)).performClick();
        DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so lMonth - 1 selects the current month.
        lPicker.updateDate(lYear, lMonth - 1, lOther);
        lPicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued date-set callback before refresh is tapped, so the refresh uses the new
        // day.
        shadowOf(Looper.getMainLooper()).idle();
        lScreen.findViewById(R.id.btn_stock_update).performClick();
        waitFor(() -> shownHtml(lScreen).contains("Other Day Mart"));
        assertFalse(shownHtml(lScreen).contains("Today Mart"));
    }

    @Test
    public void monthlyOpensMonthlyVisitsByMonthForSSSAndByFixedDayOtherwise() {
        // SSS expects a month selector without the Fixed extra; TSM stands for the other types and
        // expects a fixed day selector.
        Intent lNext = click("SSS", 3);
        assertEquals(svMonthlyVisits.class.getName(), lNext.getComponent().getClassName());
        assertEquals("Month", lNext.getStringExtra("Selector"));
        assertFalse(lNext.hasExtra("Fixed"));
        assertEquals("Monthly Visits", lNext.getStringExtra("Title"));
        lNext = click("TSM", 3);
        assertEquals(svMonthlyVisits.class.getName(), lNext.getComponent().getClassName());
        assertEquals("Day", lNext.getStringExtra("Selector"));
        assertTrue(lNext.getBooleanExtra("Fixed", false));
    }
}
