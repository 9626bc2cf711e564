/*
 * Tests the document menu: its upload buttons open the HR document screens, My Docs opens
 * svReportCombo filtered to the user's rows of "hrdocuments", and the ESIC, appointment and offer
 * buttons find the user's row by "uin" in "YOUR_SPREADSHEET_ID" and open the matching column's
 * link with ACTION_VIEW. With no row for the user, a "No Data Found." toast appears and nothing
 * starts. The click and screen helpers come from svMenuTestBase.
 */
package com.lordalix.manitrust.menus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.manitrust.hr.svAaDharCard;
import com.lordalix.manitrust.hr.svIDCard;
import com.lordalix.manitrust.hr.svOtherDocuments;
import com.lordalix.manitrust.hr.svPanCard;
import com.lordalix.manitrust.svReportCombo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class svDocumentMenuTest extends svMenuTestBase {

    private Activity start() {
        loginAs("1001", "TSM");
        return Robolectric.buildActivity(svDocumentMenu.class).setup().get();
    }

    @Test
    public void uploadButtonsAndMyDocsOpenTheirScreens() {
        seed("hrdocuments", "data", "uin", "1001", "remarks", "PAN copy");
        seed("hrdocuments", "data", "uin", "2002", "remarks", "Not mine");
        Activity lMenu = start();
        Intent lID = click(lMenu, 1, 9);
        assertEquals(svIDCard.class.getName(), screen(lID));
        // The ID screen's four extras joined with "|"; the Selector value keeps its trailing space
        // and the column number is "0".
        assertEquals("ID Photo|Emp ID |Select ID Photo|0", lID.getStringExtra("Title") + "|" + lID.getStringExtra("Selector")
                + "|" + lID.getStringExtra("ButtonName") + "|" + lID.getStringExtra("ColumnNumber"));
        assertEquals(svPanCard.class.getName(), screen(click(lMenu, 2)));
        assertEquals(svOtherDocuments.class.getName(), screen(click(lMenu, 3)));
        assertEquals(svAaDharCard.class.getName(), screen(click(lMenu, 4)));
        Intent lDocs = click(lMenu, 6);
        assertEquals(svReportCombo.class.getName(), screen(lDocs));
        Activity lScreen = Robolectric.buildActivity(svReportCombo.class, lDocs).setup().get();
        // Only the user's "hrdocuments" row may show.
        waitFor(() -> shownHtml(lScreen).contains("PAN copy"));
        assertFalse(shownHtml(lScreen).contains("Not mine"));
    }

    @Test
    public void esicAppointmentAndOfferOpenTheirOwnLinkInTheUsersRow() {
        seed("YOUR_SPREADSHEET_ID", "1", "uin", "2002", "name", "Other", "offer", "o2", "appointment", "a2", "esic", "e2");
        seed("YOUR_SPREADSHEET_ID", "1", "uin", "1001", "name", "Mine", "offer", "https://files.example/offer.pdf",
                "appointment", "https://files.example/appointment.pdf", "esic", "https://files.example/esic.pdf");
        Activity lMenu = start();
        String[] lLinks = {"esic", "appointment", "offer"};
        // Buttons 5, 7 and 8 map to the esic, appointment and offer columns.
        int[] lButtons = {5, 7, 8};
        for (int i = 0; i < 3; i++) {
            // The click starts nothing at once; the link opens only after the row is found, so the
            // test polls for it.
            assertNull(click(lMenu, lButtons[i]));
            // A one-element array lets the lambda store the Intent it found.
            Intent[] lOpened = new Intent[1];
            waitFor(() -> (lOpened[0] = shadowOf(lMenu).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, lOpened[0].getAction());
            assertEquals("https://files.example/" + lLinks[i] + ".pdf", lOpened[0].getDataString());
        }
    }

    @Test
    public void noRowGivesNoDataFound() {
        // Only another user's row exists, so user 1001 has none to open.
        seed("YOUR_SPREADSHEET_ID", "1", "uin", "2002", "name", "Other", "link", "https://files.example/2002.pdf");
        Activity lMenu = start();
        click(lMenu, 7);
        waitFor(() -> "No Data Found.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(lMenu).getNextStartedActivity());
    }
}
