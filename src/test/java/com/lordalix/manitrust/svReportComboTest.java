/*
 * Checks that svReportCombo, given Book, Sheet, Query and an empty Columnvalues extra, loads into
 * its web view only the stub rows that match the query. Of two rows seeded in hrdocuments/data,
 * only the row for uin 1001 may appear.
 */
package com.lordalix.manitrust;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svReportComboTest extends svStubTestBase {


    @Test
    public void showsTheMatchingRowsOfBookAndSheet() {
        loginAs("1001", "TSM");
        // The two rows differ only in uin and text, so the query alone decides which one is shown.
        seed("hrdocuments", "data", "uin", "1001", "document", "PAN copy");
        seed("hrdocuments", "data", "uin", "2002", "document", "Other person");
        Intent lIntent = new Intent(context(), svReportCombo.class)
                .putExtra("Book", "hrdocuments").putExtra("Sheet", "data").putExtra("Query", "uin=1001")
                .putExtra("Columnvalues", "");
        final svReportCombo lScreen = Robolectric.buildActivity(svReportCombo.class, lIntent).setup().get();
        // The HTML arrives after setup, so the looper is run until the web view has data.
        waitFor(() -> !shownHtml(lScreen).isEmpty());
        String lHtml = shownHtml(lScreen);
        assertTrue(lHtml, lHtml.contains("PAN copy"));
        assertFalse(lHtml, lHtml.contains("Other person"));
    }
}
