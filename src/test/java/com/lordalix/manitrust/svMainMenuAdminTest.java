/*
 * Tests the admin main menu, which is built from values saved by loginAs. It covers the profile
 * text, the logout button on button 16, and the rule that a saved srvversion newer than the
 * installed version hides every button except Tools. The installed version is the versionName
 * reported by Robolectric's package manager, which one test sets to a three-part value.
 */
package com.lordalix.manitrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.manitrust.menus.svMainMenuAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class svMainMenuAdminTest extends svStubTestBase {

    /**
     * All sixteen option buttons, in order; the version test expects only button 13 to stay
     * visible.
     */
    static final int[] BUTTONS = {R.id.btn_option_template_1, R.id.btn_option_template_2, R.id.btn_option_template_3,
            R.id.btn_option_template_4, R.id.btn_option_template_5, R.id.btn_option_template_6, R.id.btn_option_template_7,
            R.id.btn_option_template_8, R.id.btn_option_template_9, R.id.btn_option_template_10, R.id.btn_option_template_11,
            R.id.btn_option_template_12, R.id.btn_option_template_13, R.id.btn_option_template_14,
            R.id.btn_option_template_15, R.id.btn_option_template_16};

    @Test
    public void showsTheSavedProfile() {
        // The extra keys alternate with their values. The profile joins the name "User 1001" saved
        // by loginAs with the code.
        loginAs("1001", "TSM", "outletcode", "OUT01", "outletname", "Central Store", "mobile", "9876543210", "srvversion", "1.0");
        svMainMenuAdmin lMenu = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
        String lProfile = ((TextView) lMenu.findViewById(R.id.txt_option_text)).getText().toString();
        assertTrue(lProfile, lProfile.contains("User 1001 - 1001"));
        assertTrue(lProfile, lProfile.contains("Central Store - OUT01"));
        assertTrue(lProfile, lProfile.contains("Mobile : 9876543210"));
        assertEquals(View.VISIBLE, lMenu.findViewById(R.id.btn_option_template_16).getVisibility());
    }

    @Test
    public void aThreePartInstalledVersionStillOpensTheMenu() {
        // This changes the versionName the package manager reports before the menu is built. The
        // installed "1.0.3" compared with the saved "1.0" must not hide the buttons.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "1.0.3";
        loginAs("1001", "TSM", "srvversion", "1.0");
        svMainMenuAdmin lMenu = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
        String lProfile = ((TextView) lMenu.findViewById(R.id.txt_option_text)).getText().toString();
        assertTrue(lProfile, lProfile.contains("Version : 1.0.3"));
        assertEquals(View.VISIBLE, lMenu.findViewById(R.id.btn_option_template_16).getVisibility());
    }

    @Test
    public void newerServerVersionHidesEveryButtonButTools() {
        loginAs("1001", "TSM", "srvversion", "2.0");
        svMainMenuAdmin lMenu = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
        for (int lId : BUTTONS) {
            Button lButton = (Button) lMenu.findViewById(lId);
            // Only button 13 should be visible, and the assertion message names the button by its
            // text.
            boolean lTools = lId == R.id.btn_option_template_13;
            assertEquals(lButton.getText() + " visible", lTools, lButton.getVisibility() == View.VISIBLE);
        }
        // Confirms that the one button left visible is the one labelled Tools.
        assertEquals("Tools", ((Button) lMenu.findViewById(R.id.btn_option_template_13)).getText().toString());
    }

    @Test
    public void logoutClearsTheSavedValuesAndOpensTheLogin() {
        loginAs("1001", "TSM", "outletname", "na", "srvversion", "1.0");
        svMainMenuAdmin lMenu = Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
        // Button 16 is logout: it removes the saved code, starts svLoginScreen and finishes the
        // menu.
        lMenu.findViewById(R.id.btn_option_template_16).performClick();
        assertFalse(prefs().contains("code"));
        assertEquals(svLoginScreen.class.getName(), shadowOf(lMenu).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lMenu.isFinishing());
    }
}
