/*
 * Robolectric tests for the sales menu. Each test saves a logged-in user with a role and
 * department, builds the menu, clicks option buttons and reads the intent Robolectric recorded for
 * the activity that click started. Report buttons are checked by their extras, then by opening
 * svViewIMEI on two seeded rows (one for user 1001, one for 2002) and requiring that only 1001's
 * text shows. Department 6 gets its own test because its daily sales query changes with the role
 * and its intents carry no Book extra.
 */
package com.lordalix.manitrust.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.menus.svSalesMenu;
import com.lordalix.manitrust.svActivity.svQuestionAnswer;
import com.lordalix.manitrust.svStubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class svSalesMenuTest extends svStubTestBase {

    /**
     * Day, then 1-based month, then year, with no zero padding: 5 March 2026 gives "5_3_2026". The
     * expected book names append this value.
     */
    static final String TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "_" + (Calendar.getInstance().get(Calendar.MONTH) + 1)
            + "_" + Calendar.getInstance().get(Calendar.YEAR);

    /**
     * The user and department are committed before the activity is built, so they are already
     * saved when the menu is created, started and resumed by setup().
     */
    private svSalesMenu menu(int pDepartment, String pType) {
        loginAs("1001", pType);
        prefs().edit().putInt("department", pDepartment).commit();
        return Robolectric.buildActivity(svSalesMenu.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each click's intent is read exactly
     * once. It returns null when the click starts nothing, which the last check in the first test
     * relies on.
     */
    private Intent click(svSalesMenu pMenu, int pButton) {
        pMenu.findViewById(pButton).performClick();
        return shadowOf(pMenu).getNextStartedActivity();
    }

    /** Checks the svViewIMEI intent's book, sheet, query and columns, then opens it on seeded rows. */
    private void expectReport(Intent pIntent, String pBook, String pSheet, String pQuery, String pColumns) {
        assertEquals(svViewIMEI.class.getName(), pIntent.getComponent().getClassName());
        // The three extras are joined into one string so that a failure shows all of them
        // together.
        assertEquals(pSheet + " " + pQuery + " " + pColumns, pIntent.getStringExtra("Sheet") + " "
                + pIntent.getStringExtra("Query") + " " + pIntent.getStringExtra("Columnvalues"));
        // Book is compared only when the intent has it. The department-6 intents carry none, so
        // the name is then used only for seeding.
        if (pIntent.hasExtra("Book")) assertEquals(pBook, pIntent.getStringExtra("Book"));
        // Both rows share the book, sheet and columns and differ only in uin, so it is the query
        // uin=1001 that keeps THEIRS off the screen.
        seed(pBook, pSheet, "uin", "1001", "a", "MINE", "b", "MINE");
        seed(pBook, pSheet, "uin", "2002", "a", "THEIRS", "b", "THEIRS");
        final Activity lScreen = Robolectric.buildActivity(svViewIMEI.class, pIntent).setup().get();
        // The report loads after setup returns, so the looper is run until HTML has arrived.
        waitFor(() -> !shownHtml(lScreen).isEmpty());
        assertTrue(pBook, shownHtml(lScreen).contains("MINE"));
        assertFalse(pBook, shownHtml(lScreen).contains("THEIRS"));
    }


    @Test
    public void eachButtonOpensItsScreen() {
        svSalesMenu lMenu = menu(0, "TSM");
        Intent lIntent = click(lMenu, R.id.btn_option_template_1);
        // Buttons 1 and 3 open the same activity and differ only in the "type" extra.
        assertEquals(svCDITSales.class.getName() + " Sales", lIntent.getComponent().getClassName() + " " + lIntent.getStringExtra("type"));
        lIntent = click(lMenu, R.id.btn_option_template_3);
        assertEquals(svCDITSales.class.getName() + " Sampling", lIntent.getComponent().getClassName() + " " + lIntent.getStringExtra("type"));
        // The empty entries between commas are part of the expected Columnvalues and are compared
        // verbatim.
        expectReport(click(lMenu, R.id.btn_option_template_2), "sales_" + TODAY, "data", "uin=1001",
                ",,Outlet Code,,,IMEI,Product Code,,,Response,,Accepted,Scanned,Mobile,MDTime");
        expectReport(click(lMenu, R.id.btn_option_template_4), "salesmtd_" + TODAY, "data", "uin=1001", ",Outlet Code,Model,Price,MDTime");
        expectReport(click(lMenu, R.id.btn_option_template_5), "salesnonmtd_" + TODAY, "data", "uin=1001", ",Outlet Code,IMEI,Message,MDTime");
        expectReport(click(lMenu, R.id.btn_option_template_6), "saledaywise_" + TODAY, "DayWise", "uin=1001", "");
        expectReport(click(lMenu, R.id.btn_option_template_7), "target_" + TODAY, "data", "uin=1001", "");
        expectReport(click(lMenu, R.id.btn_option_template_11), "salesreport_" + TODAY, "Modelwise report", "uin=1001", "");
        lIntent = click(lMenu, R.id.btn_option_template_8);
        assertEquals(svQuestionAnswer.class.getName() + " salesquiz TrainingEvaluation", lIntent.getComponent().getClassName()
                + " " + lIntent.getStringExtra("BookName") + " " + lIntent.getStringExtra("SheetName"));
        assertEquals(svFindIMEI.class.getName(), click(lMenu, R.id.btn_option_template_10).getComponent().getClassName());
        // Button 9 is hidden for this user, and button 12 starts no activity.
        assertEquals(View.GONE, lMenu.findViewById(R.id.btn_option_template_9).getVisibility());
        assertNull(click(lMenu, R.id.btn_option_template_12));
    }

    @Test
    public void departmentSixReadsItsOwnBooksAndScopesDailySalesByRole() {
        // Each pair is a role and the Query it should get. HO, zsm and RSM get an empty query. FFH
        // and TL filter on rsmid quoting the name "User 1001" that loginAs saves, and TSM filters
        // on uin.
        String[][] lRoles = {{"HO", ""}, {"zsm", ""}, {"RSM", ""}, {"FFH", "rsmid=\"User 1001\""}, {"TL", "rsmid=\"User 1001\""},
                {"TSM", "uin=1001"}};
        for (String[] lRole : lRoles) {
            // A fresh menu is built for each role so that the newly saved type is in effect.
            Intent lIntent = click(menu(6, lRole[0]), R.id.btn_option_template_2);
            assertEquals(lRole[0], lRole[1], lIntent.getStringExtra("Query"));
            assertFalse(lIntent.hasExtra("Book"));
        }
        svSalesMenu lMenu = menu(6, "TSM");
        expectReport(click(lMenu, R.id.btn_option_template_2), "sales_" + TODAY, "data", "uin=1001",
                "UIN,,Outlet Code,,Time,Main Group,Sub Group,Product,,Amount,Serial No,,,Invoice,,,,MRP,MDTIME");
        // For department 6 the day-wise book drops the day: everything after the first underscore
        // of "5_3_2026" gives "daywise_current_3_2026".
        expectReport(click(lMenu, R.id.btn_option_template_4), "daywise_current_" + TODAY.substring(TODAY.indexOf('_') + 1),
                "DayWise", "uin=1001", "");
    }
}
