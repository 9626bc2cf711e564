/*
 * Robolectric tests for the shuffling menu. Three shuffling rows are seeded, the menu is clicked
 * under various saved types, and the started intents are checked for target screen, feed,
 * view-only flag and query. The HTML each screen shows then confirms which seeded rows that query
 * selects.
 */
package com.lordalix.manitrust.menus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.manitrust.hr.svCheckNewHiring;
import com.lordalix.manitrust.hr.svViewShuffling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svShufflingMenuTest extends svMenuTestBase {

    /**
     * The Book extra that both the process and view screens must carry.
     */
    static final String FEED = "https://spreadsheets.google.com/feeds/list/SHEET_ID_SHUFFLING/1/private/full";

    private Activity start(String pType) {
        loginAs("1001", pType);
        // Alpha is the only row with tl 1001 and "ISA Approved". Beta shares the tl but is Closed,
        // and Gamma belongs to tl 2002. Together the three rows separate the process query from
        // the view query.
        seed("SHEET_ID_SHUFFLING", "1", "tl", "1001", "status", "ISA Approved", "name", "Alpha");
        seed("SHEET_ID_SHUFFLING", "1", "tl", "1001", "status", "Closed", "name", "Beta");
        seed("SHEET_ID_SHUFFLING", "1", "tl", "2002", "status", "ISA Approved", "name", "Gamma");
        return Robolectric.buildActivity(svShufflingMenu.class, new Intent().putExtra("type", "ISA")).setup().get();
    }

    private String shown(Intent pIntent) {
        assertEquals(svViewShuffling.class.getName(), screen(pIntent));
        assertEquals(FEED, pIntent.getStringExtra("Book"));
        Activity lScreen = Robolectric.buildActivity(svViewShuffling.class, pIntent).setup().get();
        // Alpha matches both the process and the view query, so its presence signals that either
        // screen has finished loading.
        waitFor(() -> shownHtml(lScreen).contains("Alpha"));
        return shownHtml(lScreen);
    }

    @Test
    public void addProcessAndViewOpenTheirScreens() {
        Activity lMenu = start("TL");
        Intent lAdd = click(lMenu, 1, 4, 5, 6, 7, 8, 9);
        assertEquals(svCheckNewHiring.class.getName(), screen(lAdd));
        assertEquals("SHUFFLING", lAdd.getStringExtra("type"));
        Intent lProcess = click(lMenu, 2);
        assertFalse(lProcess.hasExtra("OnlyViewNoActions"));
        String lHtml = shown(lProcess);
        // In process mode, with no OnlyViewNoActions extra, only Alpha may appear. View-only mode
        // must also show the closed Beta but still not Gamma, which belongs to another tl.
        assertFalse(lHtml, lHtml.contains("Beta") || lHtml.contains("Gamma"));
        Intent lView = click(lMenu, 3);
        assertTrue(lView.getBooleanExtra("OnlyViewNoActions", false));
        lHtml = shown(lView);
        assertTrue(lHtml, lHtml.contains("Beta") && !lHtml.contains("Gamma"));
    }

    @Test
    public void processQueryByInternalTypeAndInvalidTime() {
        Activity lMenu = start("TL");
        String lISA = " and status=\"ISA Approved\"", lTL = " and status=\"TL Approved\"", lZR = "status=\"ZSM Approved\" or status=\"RSM Approved\"";
        // Pairs of saved type and expected Query extra. For example FFH expects ffh="User 1001"
        // with status "TL Approved", while HO and Coordinator get every ZSM or RSM approved row
        // with no user filter.
        String[] lCases = {"TL", "tl=1001" + lISA, "TSM", "tl=1001" + lISA, "ASM", "tl=1001" + lISA, "FFH", "ffh=\"User 1001\"" + lTL,
                "RSM", "rsmid=1001" + lTL, "ZSM", "zsmid=1001" + lTL, "HO", lZR, "Coordinator", lZR};
        // Steps by 2 so lCases[i] is the type and lCases[i + 1] its query; the type doubles as the
        // assertion message.
        for (int i = 0; i < lCases.length; i += 2) {
            loginAs("1001", lCases[i]);
            assertEquals(lCases[i], lCases[i + 1], click(lMenu, 2).getStringExtra("Query"));
        }
        loginAs("1001", "ISA");
        // ISA has no process query, so button 2 must start nothing.
        assertNull(click(lMenu, 2));
        loginAs("1001", "TL");
        invalidTimeOpensNothing(lMenu);
    }
}
