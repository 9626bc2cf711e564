/*
 * Robolectric tests for the reports menu, driven by one table. Each row names a button, the report
 * screen it must start, that report's Book, and the Level and query column each saved type gets.
 * One test opens every report as ZSM and checks the screen shows only rows matching its query. The
 * other checks Level and Query for eleven types against every report.
 */
package com.lordalix.manitrust.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.menus.svReportsMenu;
import com.lordalix.manitrust.svStubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svReportsMenuTest extends svStubTestBase {

    /** Button, report, Book, then type:Level:id column of each branch of that case. */
    static final Object[][] REPORTS = {
            {R.id.btn_option_template_1, svAttendanceReportHourly.class, "1N9mhoQrqAzLa7g6eHUorLsLKv33moUJvQSja5Kij-wk",
                    "HO:2:,NH:2:,AGM:2:,ZSM:3:zsmid,FFH:4:asmid,TL:5:tlid,ISA:6:code"},
            {R.id.btn_option_template_2, svSalesReportHourly.class, "1_Y9UW9ImNp-Nznq80jrrZRempjezq8Xov6Bopwl_sUI",
                    "HO:2:,ZSM:3:zsmid,RSM:4:rsmid,ASM:5:asmid,TL:6:tlid,TSM:6:tsmid,ISA:6:uin"},
            {R.id.btn_option_template_3, svDeploymentReportHourly.class, "1iWw68R4tmT_SHGB5mI9iZjrUR_Lc9XHWQfHwLeGT3Uk",
                    "HO:2:,ZSM:3:zsmid,FFH:4:asmid,TL:4:tlid"},
            {R.id.btn_option_template_4, svVisitReportHourly.class, "1DjqQT8rrU-KV6M8Z8bAnkLqyeU69R-8WRoJNM8xYa6s",
                    "HO:2:,ZSM:3:zsmid,FFH:4:asmid,TL:5:tlid,ISA:5:uin"},
            {R.id.btn_option_template_5, svStockReportHourly.class, "12fZmcU05OvCHinjPy3cxnzIkDCo1jooTPQrLj4JYb9Q",
                    "HO:2:,ZSM:3:zsmid,FFH:4:asmid,TL:5:tlid,ISA:5:uin"},
            {R.id.btn_option_template_6, svActivationReportHourly.class, "1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs",
                    "HO:2:,AGM:2:,ZSM:3:zsmid,FFH:4:asmid,TL:5:tlid,ISA:5:uin"},
            {R.id.btn_option_template_8, svSurveyReportHourly.class, "1qIgGla5OJouRiu-neTdfkeMhutYhOVciWX4EhCI29OU",
                    "HO:2:,ZSM:3:zsmid,RSM:4:rsmid,ASM:5:asmid,TL:6:tlid,TSM:6:tsmid,ISA:6:uin"}};

    /**
     * Builds a fresh menu per call so the type saved just before applies. Every report must start
     * with Sheet ASM whatever the type.
     */
    private Intent click(String pType, Object[] pReport) {
        loginAs("1001", pType);
        svReportsMenu lMenu = Robolectric.buildActivity(svReportsMenu.class).setup().get();
        lMenu.findViewById((Integer) pReport[0]).performClick();
        Intent lIntent = shadowOf(lMenu).getNextStartedActivity();
        // Class name, Book and Sheet are joined into one string so a mismatch shows all three at
        // once.
        assertEquals(((Class<?>) pReport[1]).getName() + " " + pReport[2] + " ASM", lIntent.getComponent().getClassName()
                + " " + lIntent.getStringExtra("Book") + " " + lIntent.getStringExtra("Sheet"));
        return lIntent;
    }


    @Test
    public void eachReportOpensAndShowsTheRowsOfItsBook() {
        for (Object[] lReport : REPORTS) {
            Intent lIntent = click("ZSM", lReport);
            // In every table row, ZSM maps to Level 3 and query zsmid=1001.
            assertEquals("3 zsmid=1001", lIntent.getIntExtra("Level", -1) + " " + lIntent.getStringExtra("Query"));
            // Rows go into the ASM sheet of the report's own Book, the sheet the intent names;
            // only the zsmid 1001 row may appear.
            seed((String) lReport[2], "ASM", "zsmid", "1001", "total", "MINE");
            seed((String) lReport[2], "ASM", "zsmid", "2002", "total", "THEIRS");
            @SuppressWarnings("unchecked")
            final Activity lScreen = Robolectric.buildActivity((Class<Activity>) lReport[1], lIntent).setup().get();
            // Rendering is asynchronous, so the test waits for any HTML before checking its
            // content.
            waitFor(() -> !shownHtml(lScreen).isEmpty());
            assertTrue(lReport[2] + shownHtml(lScreen), shownHtml(lScreen).contains("MINE"));
            assertFalse(shownHtml(lScreen).contains("THEIRS"));
        }
    }

    @Test
    public void levelAndQueryFollowTheSavedType() {
        // DSM has no branch in any row, so it expects "none ": no Level extra and a Query extra
        // that is an empty string.
        for (String lType : new String[] {"HO", "NH", "AGM", "ZSM", "RSM", "ASM", "FFH", "TL", "TSM", "ISA", "DSM"}) {
            for (Object[] lReport : REPORTS) {
                String lExpected = "none ";
                for (String lBranch : ((String) lReport[3]).split(",")) {
                    // The limit -1 keeps the trailing empty field. "HO:2:" splits into "HO", "2",
                    // "" rather than two parts, so lParts[2] exists and HO expects "2 " with an
                    // empty query, while "ISA:6:code" gives "6 code=1001".
                    String[] lParts = lBranch.split(":", -1);
                    if (lParts[0].equals(lType)) lExpected = lParts[1] + " " + (lParts[2].isEmpty() ? "" : lParts[2] + "=1001");
                }
                Intent lIntent = click(lType, lReport);
                // A missing Level prints "none" instead of the default -1, so an absent level is
                // told apart from a present one.
                assertEquals(lType + " " + lReport[2], lExpected, (lIntent.hasExtra("Level") ? lIntent.getIntExtra("Level", -1) : "none")
                        + " " + lIntent.getStringExtra("Query"));
            }
        }
    }
}
