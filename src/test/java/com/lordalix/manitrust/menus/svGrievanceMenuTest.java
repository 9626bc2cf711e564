/*
 * Robolectric tests for the grievance menu. Each test saves a login type, builds the menu with an
 * ISA type extra, clicks numbered buttons through the shared click helper, and checks the screen
 * and extras each button starts. Status rows come from grievance rows seeded in the current year's
 * book. They are read back from the report screen's HTML, so each saved type can be checked
 * against the rows it may see.
 */
package com.lordalix.manitrust.menus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalix.manitrust.hr.svAddGrievance;
import com.lordalix.manitrust.hr.svProcessGrievance;
import com.lordalix.manitrust.svReportCombo;
import com.lordalix.manitrust.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svGrievanceMenuTest extends svMenuTestBase {

    /**
     * The menu intent always carries type ISA. pType sets only the saved login type, so the tests
     * keep the two apart.
     */
    private Activity start(String pType) {
        loginAs("1001", pType);
        return Robolectric.buildActivity(svGrievanceMenu.class, new Intent().putExtra("type", "ISA")).setup().get();
    }

    /** Opens Status as the saved type and returns the rows it shows. */
    private String status(Activity pMenu) {
        Intent lIntent = click(pMenu, 3);
        assertEquals(svReportCombo.class.getName(), screen(lIntent));
        Activity lScreen = Robolectric.buildActivity(svReportCombo.class, lIntent).setup().get();
        waitFor(() -> shownHtml(lScreen).contains("</table>"));
        // Keeps only the "Row N" markers. Each match either runs up to the next marker and becomes
        // that marker, or is one leftover character replaced by the unset group, which is empty.
        // For example "<td>Row 1</td><td>Row 3</td></table>" becomes "Row 1Row 3".
        return shownHtml(lScreen).replaceAll("(?s).*?(Row \\d)|.", "$1");
    }

    @Test
    public void addProcessAndStatusOpenTheirScreens() {
        String lBook = "grievance_" + svUtilities.getYear();
        seed(lBook, "data", "uin", "1001", "tl", "7", "ffh", "User 1001", "type", "Pay", "message", "Row 1", "status", "Open");
        seed(lBook, "data", "uin", "1001", "tl", "1001", "ffh", "x", "type", "Pay", "message", "Row 2", "status", "Closed");
        seed(lBook, "data", "uin", "3003", "tl", "1001", "ffh", "x", "type", "Pay", "message", "Row 3", "status", "Open");
        Activity lMenu = start("TL");
        Intent lAdd = click(lMenu, 1, 4, 5, 6, 7, 8, 9);
        assertEquals(svAddGrievance.class.getName(), screen(lAdd));
        assertEquals("NEWHIRING", lAdd.getStringExtra("type"));
        Intent lProcess = click(lMenu, 2);
        assertEquals(svProcessGrievance.class.getName(), screen(lProcess));
        assertEquals("ISA", lProcess.getStringExtra("type"));
        // The same menu is reused after each loginAs, so these checks show that Status reads the
        // saved type when clicked, not when the menu was built.
        assertEquals("Row 3", status(lMenu));
        loginAs("1001", "HO");
        assertEquals("Row 1Row 3", status(lMenu));
        loginAs("1001", "FFH");
        assertEquals("Row 1", status(lMenu));
        loginAs("1001", "ISA");
        assertEquals("Row 1Row 2", status(lMenu));
    }

    @Test
    public void processHiddenForISAAndInvalidTimeOpensNothing() {
        Activity lMenu = start("isa");
        assertEquals(View.GONE, button(lMenu, 2).getVisibility());
        invalidTimeOpensNothing(lMenu);
    }
}
