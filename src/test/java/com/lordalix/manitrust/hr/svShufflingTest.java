/*
 * Tests the outlet-change form svShuffling, opened with outlet "NEW9" and name "New Store" as
 * extras. Each test seeds today's attendance row for an employee and a SHEET_ID_TERTIARY row keyed
 * by "roid", logs in, opens the form and waits for a status text that marks the end of loading. It
 * then types a reason, picks a date and presses update; posted rows are read back from sheet "1"
 * of SHEET_ID_SHUFFLING. The tests cover the posted row's columns, an empty previous outlet,
 * missing employee or dealer data, and refused input.
 */
package com.lordalix.manitrust.hr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.svStubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svShufflingTest extends svStubTestBase {

    static final String SHUFFLING = "SHEET_ID_SHUFFLING";
    final Calendar gNow = Calendar.getInstance();
    /**
     * Day/month/year without padding, e.g. "4/1/2025", as the form writes the date and history
     * columns.
     */
    final String gToday = gNow.get(Calendar.DAY_OF_MONTH) + "/" + (gNow.get(Calendar.MONTH) + 1) + "/" + gNow.get(Calendar.YEAR);

    /** Seeds a 13-column attendance row of today for sssid pCode: id, column 10 name, column 12 outlet. */
    void seedEmployee(String pCode, String pId, String pName, String pOutlet) {
        // The empty c2-c9 and c11 columns only fill positions so that name and outlet land where
        // the form reads them.
        seed("attendance_" + (gNow.get(Calendar.MONTH) + 1) + "_" + gNow.get(Calendar.YEAR), "" + gNow.get(Calendar.DAY_OF_MONTH),
                "id", pId, "sssid", pCode, "c2", "", "c3", "", "c4", "", "c5", "", "c6", "", "c7", "", "c8", "", "c9", "",
                "name", pName, "c11", "", "outlet", pOutlet);
    }

    svShuffling open(String pWaitStatus) {
        Intent lIntent = new Intent(context(), svShuffling.class).putExtra("outlet", "NEW9").putExtra("outletname", "New Store");
        svShuffling lScreen = Robolectric.buildActivity(svShuffling.class, lIntent).setup().get();
        // The status text is the only sign loading ended, whether the form loaded or an error was
        // shown.
        waitFor(() -> status(lScreen).equals(pWaitStatus));
        return lScreen;
    }

    static String status(svShuffling pScreen) {
        return ((TextView) pScreen.findViewById(R.id.txtMessageStatus)).getText().toString();
    }

    void submit(svShuffling pScreen, String pReason, String pWaitStatus) {
        ((EditText) pScreen.findViewById(111)).setText(pReason);
        // Lets delayed main-thread work up to 3 seconds ahead run before the press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pScreen.findViewById(R.id.btn_stock_update).performClick();
        waitFor(() -> status(pScreen).equals(pWaitStatus));
    }

    static void pickDate(svShuffling pScreen) {
        pScreen.findViewById(105).performClick();
        DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, so 4 January 2025, stored as "#04-Jan-2025".
        lPicker.updateDate(2025, 0, 4);
        lPicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changeOutletPostsTheRequestToTheShufflingFeed() {
        seedEmployee("1001", "E77", "Ravi", "OLD1");
        seed("SHEET_ID_TERTIARY", "1", "roid", "1001", "outlet", "T1");
        // One post as TSM and one as ASM, both with "apm" 2001, so two rows end up in the sheet.
        for (String lType : new String[] {"TSM", "ASM"}) {
            loginAs("1001", lType, "apm", "2001");
            svShuffling lScreen = open("Please enter details and press update.");
            assertEquals("Change Outlet", ((TextView) lScreen.findViewById(R.id.btn_stock_update)).getText().toString());
            // The spinner item joins id, name and outlet of the attendance row with commas.
            assertEquals("E77,Ravi,OLD1", ((Spinner) lScreen.findViewById(102)).getSelectedItem());
            assertEquals("Select Date", ((TextView) lScreen.findViewById(105)).getText().toString());
            assertEquals("NEW9", ((TextView) lScreen.findViewById(108)).getText().toString());
            pickDate(lScreen);
            submit(lScreen, "Closer to home", "Added to Shuffling ...");
        }
        List<Map<String, String>> lRows = gStub.rows(SHUFFLING, "1");
        assertEquals(2, lRows.size());
        Map<String, String> lRow = lRows.get(0);
        assertEquals("#" + gToday, lRow.get("date"));
        assertEquals("E77", lRow.get("code"));
        assertEquals("OLD1", lRow.get("previousoutlet"));
        assertEquals("NEW9", lRow.get("newoutletcode"));
        assertEquals("New Store", lRow.get("newoutletname"));
        assertEquals("#04-Jan-2025", lRow.get("effectiveddate"));
        assertEquals("Closer to home", lRow.get("reason"));
        assertEquals("1001", lRow.get("tl"));
        assertEquals("2001", lRow.get("ffh"));
        assertEquals("TL Approved", lRow.get("status"));
        // Fourteen digits, the shape of svUtilities.getCompleteDateTime().
        assertTrue(lRow.get("uniquecode"), lRow.get("uniquecode").matches("\\d{14}"));
        assertEquals("added on " + gToday, lRow.get("history"));
        assertEquals("1001", lRow.get("tsm"));
        assertEquals("0", lRow.get("modifiedtime"));
        // Only the TSM post fills "tsm"; the ASM row leaves it empty.
        assertEquals("", lRows.get(1).get("tsm"));
    }

    /** Opens the form for TSM 1001 over employee E77, whose previous outlet is pOutlet. */
    svShuffling openForE77(String pOutlet) {
        seedEmployee("1001", "E77", "Ravi", pOutlet);
        seed("SHEET_ID_TERTIARY", "1", "roid", "1001", "outlet", "T1");
        loginAs("1001", "TSM", "apm", "2001");
        return open("Please enter details and press update.");
    }

    @Test
    public void anEmployeeWithNoPreviousOutletIsStillPosted() {
        // An empty previous outlet still lets the form load and post.
        svShuffling lScreen = openForE77("");
        pickDate(lScreen);
        submit(lScreen, "Closer to home", "Added to Shuffling ...");
        Map<String, String> lRow = gStub.rows(SHUFFLING, "1").get(0);
        assertEquals("E77", lRow.get("code"));
        assertEquals("", lRow.get("previousoutlet"));
    }

    @Test
    public void missingEmployeeOrOutletDataShowsNoForm() {
        // 1001 has a tertiary row but no attendance row, 2002 the reverse, so each login fails at
        // a different step.
        seed("SHEET_ID_TERTIARY", "1", "roid", "1001", "outlet", "T1");
        seedEmployee("2002", "E88", "Mala", "OLD2");
        loginAs("1001", "TSM");
        // A null spinner shows the form was never built.
        assertNull(open("Unable to get employee data.").findViewById(102));
        loginAs("2002", "TSM");
        assertNull(open("Unable to get data Dealer Data.").findViewById(102));
    }

    @Test
    public void aShortReasonOrNoDateIsRefusedAndNothingPosted() {
        svShuffling lScreen = openForE77("OLD1");
        // A four-letter reason is refused before the date is checked; the second press has a long
        // enough reason but no date.
        submit(lScreen, "abcd", "Enter Reason.");
        submit(lScreen, "Closer to home", "Select Date");
        // Neither refusal may post a row.
        assertTrue(gStub.rows(SHUFFLING, "1").isEmpty());
    }
}
