package com.lordalix.manitrust.menus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lordalix.manitrust.svStubTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers shared by the menu tests. */
public abstract class svMenuTestBase extends svStubTestBase {

    /** Checks that the pHidden buttons are gone, clicks button pNumber and returns what it started (null: nothing). */
    static Intent click(Activity pMenu, int pNumber, int... pHidden) {
        for (int lHidden : pHidden) assertEquals(View.GONE, button(pMenu, lHidden).getVisibility());
        button(pMenu, pNumber).performClick();
        return shadowOf(pMenu).getNextStartedActivity();
    }

    static View button(Activity pMenu, int pNumber) {
        return pMenu.findViewById(pMenu.getResources().getIdentifier("btn_option_template_" + pNumber, "id", pMenu.getPackageName()));
    }

    static String screen(Intent pIntent) {
        return pIntent == null ? null : pIntent.getComponent().getClassName();
    }


    /** With correcttime false, buttons 1 to 3 open nothing and give the invalid-time dialog. */
    void invalidTimeOpensNothing(Activity pMenu) {
        prefs().edit().putBoolean("correcttime", false).commit();
        for (int i = 1; i <= 3; i++) assertNull(click(pMenu, i));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your Date/Time is invalid"));
    }
}
