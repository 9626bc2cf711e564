/*
 * Robolectric tests for the HR menu. Each button is described by the screen it starts plus its
 * sorted extras. Changing the saved login type then shows which buttons start nothing, switch
 * screen or gain extras. Finally the profile screen is opened from button 10 to check that it
 * shows only the logged-in user's row.
 */
package com.lordalix.manitrust.menus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.manitrust.svActivity.svDataViewerProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class svHRMenuTest extends svMenuTestBase {

    /** The screen button pNumber opens and its extras, "none" when it opens nothing. */
    static String opened(Activity pMenu, int pNumber) {
        Intent lIntent = click(pMenu, pNumber);
        if (lIntent == null) return "none";
        TreeMap<String, Object> lExtras = new TreeMap<String, Object>();
        if (lIntent.getExtras() != null) for (String lKey : lIntent.getExtras().keySet()) lExtras.put(lKey, lIntent.getExtras().get(lKey));
        return lIntent.getComponent().getShortClassName().replaceAll(".*\\.", "") + lExtras;
    }

    @Test
    public void everyButtonOpensItsScreenWithItsExtras() {
        loginAs("1001", "TSM");
        Activity lMenu = Robolectric.buildActivity(svHRMenu.class).setup().get();
        String[] lExpected = {"svShufflingMenu{type=ISA}", "svResignation{type=ISA}", "svHiringMenu{type=ISA}",
                "svResetPassword{ShowMyInEmpList=true, type=ISA}", "svAddReference{}", "svGrievanceMenu{type=ISA}",
                "svDocumentMenu{}", "svESICDataEntry{type=ISA}", "svUnlockAccount{ShowMyInEmpList=true, type=ISA}",
                "svDataViewerProfile{Book=employeedatabase, Query=uin=, Selector=Emp ID  , Sheet=data}",
                "svQuestionAnswer{BookName=hrquiz, SheetName=TrainingEvaluation}", "svLeavesMenu{type=ISA}"};
        // Buttons are numbered from 1, so button i is checked against lExpected[i - 1].
        for (int i = 1; i <= 12; i++) assertEquals(lExpected[i - 1], opened(lMenu, i));
    }

    @Test
    public void typeRulesForShufflingHiringResignationAndPasswords() {
        loginAs("1001", "ISA");
        Activity lMenu = Robolectric.buildActivity(svHRMenu.class).setup().get();
        // As ISA, buttons 1 and 3 start nothing, and button 2 opens svResignedMenu instead of
        // svResignation. The menu is reused, so each loginAs takes effect at the next click.
        assertEquals("none", opened(lMenu, 1));
        assertEquals("none", opened(lMenu, 3));
        assertEquals("svResignedMenu{type=ISA}", opened(lMenu, 2));
        loginAs("1001", "Pisa");
        assertEquals("svShufflingMenu{type=ISA}", opened(lMenu, 1));
        assertEquals("none", opened(lMenu, 3));
        loginAs("1001", "HO");
        // The TreeMap sorts these three uppercase keys ahead of "type", which fixes this string's
        // order.
        String lHO = "{ShowEmployeeCode=true, ShowEmployeeSelect=false, ShowMyInEmpList=true, type=ISA}";
        assertEquals("svResetPassword" + lHO, opened(lMenu, 4));
        assertEquals("svUnlockAccount" + lHO, opened(lMenu, 9));
    }

    @Test
    public void profileShowsTheUsersRow() {
        loginAs("1001", "TSM");
        seed("employeedatabase", "data", "uin", "1001", "name", "Asha Rao");
        seed("employeedatabase", "data", "uin", "2002", "name", "Ravi Kumar");
        Activity lMenu = Robolectric.buildActivity(svHRMenu.class).setup().get();
        Activity lProfile = Robolectric.buildActivity(svDataViewerProfile.class, click(lMenu, 10)).setup().get();
        waitFor(() -> shownHtml(lProfile).contains("Asha Rao"));
        // Both rows sit in the same sheet, so this shows the profile query narrows to uin 1001
        // rather than listing the whole sheet.
        assertFalse(shownHtml(lProfile).contains("Ravi Kumar"));
    }
}
