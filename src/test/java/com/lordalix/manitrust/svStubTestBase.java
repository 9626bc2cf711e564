package com.lordalix.manitrust;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import org.junit.After;
import org.junit.Before;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import sheetstub.svSheetServiceStub;

/** Starts the stub sheet service on port 0 for each test and points the app at it. */
public abstract class svStubTestBase {

    protected svSheetServiceStub gStub;

    @Before
    public void startStub() {
        gStub = svSheetServiceStub.start(0);
        System.setProperty("sheets.server", gStub.getUrl());
    }

    @After
    public void stopStub() {
        System.clearProperty("sheets.server");
        gStub.stop();
    }

    /** Adds one row: alternating column names and values. */
    protected void seed(String pKey, String pWorksheet, String... pNamesValues) {
        Map<String, String> lRow = new LinkedHashMap<String, String>();
        for (int i = 0; i < pNamesValues.length; i += 2) lRow.put(pNamesValues[i], pNamesValues[i + 1]);
        gStub.addRow(pKey, pWorksheet, lRow);
    }

    protected Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected SharedPreferences prefs() {
        return context().getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
    }

    /** Saves a logged-in user: code, name, type and internaltype, then alternating extra keys and values. */
    protected void loginAs(String pCode, String pType, String... pMore) {
        SharedPreferences.Editor lEditor = prefs().edit().putString("code", pCode).putString("name", "User " + pCode)
                .putString("type", pType).putString("internaltype", pType);
        for (int i = 0; i < pMore.length; i += 2) lEditor.putString(pMore[i], pMore[i + 1]);
        lEditor.commit();
    }

    /** The HTML a report screen loaded into webViewData, "" when none yet. */
    public static String shownHtml(Activity pScreen) {
        ShadowWebView.LoadData lData = shadowOf((WebView) pScreen.findViewById(R.id.webViewData)).getLastLoadData();
        return lData == null ? "" : new String(Base64.decode(lData.data, Base64.DEFAULT));
    }

    /** Runs the main looper until pCondition holds, failing after ten seconds. */
    protected void waitFor(BooleanSupplier pCondition) {
        long lEnd = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < lEnd) {
            shadowOf(Looper.getMainLooper()).idle();
            if (pCondition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        fail("condition not met in time");
    }
}
