package com.lordalix.manitrust.menus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.svStubTestBase;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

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

    /** The HTML a report screen loaded into webViewData, "" when none yet. */
    static String html(Activity pScreen) {
        ShadowWebView.LoadData lData = shadowOf((WebView) pScreen.findViewById(R.id.webViewData)).getLastLoadData();
        return lData == null ? "" : new String(Base64.decode(lData.data, Base64.DEFAULT));
    }

    /** With correcttime false, buttons 1 to 3 open nothing and give the invalid-time dialog. */
    void invalidTimeOpensNothing(Activity pMenu) {
        prefs().edit().putBoolean("correcttime", false).commit();
        for (int i = 1; i <= 3; i++) assertNull(click(pMenu, i));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your Date/Time is invalid"));
    }
}
