package com.lordalix.manitrust;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import sheetstub.svSheetServiceStub;

/**
 * The start: runs the app on Robolectric as the platform would. Starts the stub sheet service
 * with its seed data, points the app at it, starts svLoginScreen from the launcher, logs in as
 * the first seeded user and prints what the main menu shows (or, with -Dactivity=<class>, what
 * that declared activity shows). Run with: mvn test -Dtest=svAppStart
 */
@RunWith(RobolectricTestRunner.class)
public class svAppStart {

    @Test
    public void start() throws Exception {
        svSheetServiceStub lStub = svSheetServiceStub.start(0);
        lStub.loadSeed(new File("stubs/data"));
        System.setProperty("sheets.server", lStub.getUrl());
        List<String> lLines = Files.readAllLines(new File("stubs/data/SHEET_ID_MOBILE_LOGIN/1.csv").toPath());
        List<String> lNames = Arrays.asList(lLines.get(0).split(","));
        String[] lUser = lLines.get(1).split(",");

        Intent lLauncher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.lordalix.manitrust", svLoginScreen.class.getName());
        Activity lLogin = Robolectric.buildActivity(svLoginScreen.class, lLauncher).setup().get();
        ((EditText) lLogin.findViewById(102)).setText(lUser[lNames.indexOf("code")]);
        ((EditText) lLogin.findViewById(105)).setText(lUser[lNames.indexOf("password")]);
        lLogin.findViewById(R.id.btn_stock_update).performClick();
        Intent lNext = null;
        for (int i = 0; i < 500 && lNext == null; i++) {
            idle(20);
            lNext = shadowOf(lLogin).getNextStartedActivity();
        }
        if (lNext == null) {
            System.out.println("Login failed: " + ((TextView) lLogin.findViewById(R.id.txtMessageStatus)).getText());
            lStub.stop();
            return;
        }
        String lActivity = System.getProperty("activity", "");
        if (!lActivity.isEmpty()) lNext = new Intent().setClassName("com.lordalix.manitrust", lActivity);
        Class<? extends Activity> lClass = Class.forName(lNext.getComponent().getClassName()).asSubclass(Activity.class);
        Activity lScreen = Robolectric.buildActivity(lClass, lNext).setup().get();
        for (int i = 0; i < 100; i++) idle(20);
        System.out.println("== " + lScreen.getTitle() + " (" + lClass.getSimpleName() + ")");
        print(lScreen.getWindow().getDecorView());
        lStub.stop();
    }

    static void idle(long pMillis) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(pMillis);
    }

    /** Prints the text of every visible view that shows some. */
    static void print(View pView) {
        if (pView.getVisibility() != View.VISIBLE) return;
        if (pView instanceof TextView && ((TextView) pView).getText().length() > 0)
            System.out.println("[" + pView.getClass().getSimpleName() + "] " + ((TextView) pView).getText());
        if (pView instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) pView).getChildCount(); i++) print(((ViewGroup) pView).getChildAt(i));
    }
}
