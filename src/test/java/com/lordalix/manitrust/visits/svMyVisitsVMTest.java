/*
 * Tests the VM user's visits screen, opened with book visits_data_2026, sheet data, query "date=",
 * a Date selector and the title My Visits. It should show the logged-in user's visits for today as
 * an HTML table with a map link and an image thumbnail. No matching rows, and an unreachable
 * server, each produce their own alert message. Rows are seeded in the stub under KEY and
 * worksheet "1", not under the book name in the intent.
 */
package com.lordalix.manitrust.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.svStubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class svMyVisitsVMTest extends svStubTestBase {

    /**
     * The stub key under which the visits rows are stored.
     */
    static final String KEY = "YOUR_SPREADSHEET_ID";

    svMyVisitsVM open() {
        loginAs("1001", "VM");
        Intent lIntent = new Intent(context(), svMyVisitsVM.class).putExtra("Book", "visits_data_2026").putExtra("Sheet", "data")
                .putExtra("Query", "date=").putExtra("Selector", "Date").putExtra("NoSelector", true).putExtra("Title", "My Visits");
        return Robolectric.buildActivity(svMyVisitsVM.class, lIntent).setup().get();
    }

    void visit(String pUin, String pDate, String pTime, String pOutlet) {
        // The per-visit fields are derived from pTime, so time "1015" gives code V1015, outlet
        // code OC1015 and image id img1015. Location holds latitude, longitude and accuracy.
        seed(KEY, "1", "code", "V" + pTime, "uin", pUin, "date", pDate, "time", pTime, "outletcode", "OC" + pTime, "outlet", pOutlet,
                "category", "Window", "subcategory", "Poster", "image", "https://drive.google.com/open?id=img" + pTime,
                "location", "12.97,77.59,15");
    }

    static String dialog() {
        AlertDialog lDialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" while no alert has been shown, so waitFor can poll it.
        return lDialog == null ? "" : String.valueOf(shadowOf(lDialog).getMessage());
    }

    @Test
    public void showsTheUsersVisitsOfTheChosenDate() {
        // Today's date, in the same dd-MM-yyyy form the rows use.
        String lToday = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
        // Of these four rows, only the user's two from today should show: the other user's row and
        // the 2020 row must not. The fourth row has no location.
        visit("1001", lToday, "1015", "Ravi Traders");
        visit("2002", lToday, "1130", "Someone Else");
        visit("1001", "01-01-2020", "0900", "Old Visit");
        seed(KEY, "1", "code", "V1200", "uin", "1001", "date", lToday, "time", "1200", "outletcode", "OC1200", "outlet", "No Fix",
                "category", "Window", "subcategory", "Poster", "image", "https://drive.google.com/open?id=img1200", "location", "");
        final svMyVisitsVM lScreen = open();
        waitFor(() -> !svVisitMenuTest.shownHtml(lScreen).isEmpty());
        String lHtml = svVisitMenuTest.shownHtml(lScreen);
        // Index 0 is the text before the first row, 1 is the header row and 2 is the first data
        // row. The header must have as many cells as that data row.
        String[] lRows = lHtml.split("<tr>");
        assertEquals(lRows[2].split("<td").length, lRows[1].split("<th").length);
        // The style attribute is removed before matching, so the check holds whether or not the
        // headers carry it.
        assertTrue(lHtml, lHtml.replace(" style=\"color:#000000\"", "").contains("<th>Location</th><th>Image</th>"));
        assertTrue(lHtml, lHtml.contains("No Fix") && lHtml.contains("id=img1200"));
        // Cells run in this order: time, outlet, outlet code, category, subcategory. Then comes a
        // map link built from the first two parts of "12.97,77.59,15", with the accuracy dropped.
        String lCells = "<tr><td>1015</td><td>Ravi Traders</td><td>OC1015</td><td>Window</td><td>Poster</td><td><a href=\"https://maps.google.com/?q=12.97,77.59\">";
        assertTrue(lHtml, lHtml.replace(" style=\"color:#000000\"", "").contains(lCells));
        // The thumbnail URL is built from the Drive id, and its ampersands appear escaped as
        // &amp;.
        assertTrue(lHtml, lHtml.contains("<img src=\"https://drive.google.com/thumbnail?authuser=0&amp;sz=w128&amp;id=img1015\"/>"));
        assertFalse(lHtml, lHtml.contains("Someone Else") || lHtml.contains("Old Visit"));
    }

    @Test
    public void noRowsOrNoServerSayWhy() throws Exception {
        final svMyVisitsVM lScreen = open();
        // No rows are seeded, so the first load ends in "No Data Found."
        waitFor(() -> dialog().equals("No Data Found."));
        // The port is bound and then closed at once, so nothing is listening on it and the reload
        // cannot connect.
        try (ServerSocket lClosed = new ServerSocket(0)) {
            System.setProperty("sheets.server", "http://127.0.0.1:" + lClosed.getLocalPort());
        }
        lScreen.findViewById(R.id.btn_stock_update).performClick();
        waitFor(() -> dialog().equals("Could Not Connect."));
        // The web view never received data, because the first load found no rows and the reload
        // failed.
        assertEquals("", svVisitMenuTest.shownHtml(lScreen));
    }
}
