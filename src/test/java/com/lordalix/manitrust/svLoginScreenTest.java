package com.lordalix.manitrust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.manitrust.menus.svMainMenuAdmin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class svLoginScreenTest extends svStubTestBase {

    svLoginScreen login(String pCode, String pPassword) {
        gStub.loadSeed(new File("stubs/data"));
        svLoginScreen lScreen = Robolectric.buildActivity(svLoginScreen.class).setup().get();
        ((EditText) lScreen.findViewById(102)).setText(pCode);
        ((EditText) lScreen.findViewById(105)).setText(pPassword);
        lScreen.findViewById(R.id.btn_stock_update).performClick();
        return lScreen;
    }

    @Test
    public void rightPasswordSavesTheRowAndOpensTheMainMenu() {
        final svLoginScreen lScreen = login("1001", "pass1001");
        waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
        Intent lNext = shadowOf(lScreen).getNextStartedActivity();
        assertEquals(svMainMenuAdmin.class.getName(), lNext.getComponent().getClassName());
        assertTrue(lScreen.isFinishing());
        assertEquals("1001", prefs().getString("code", null));
        assertEquals("Asha Rao", prefs().getString("name", null));
        assertEquals(0, prefs().getInt("department", -1));
        assertEquals(1001, prefs().getInt("sssid", -1));
    }

    @Test
    public void wrongPasswordStaysWithAMessageAndSavesNothing() {
        final svLoginScreen lScreen = login("1001", "wrong");
        final TextView lStatus = (TextView) lScreen.findViewById(R.id.txtMessageStatus);
        waitFor(() -> lStatus.getText().toString().equals("Invalid code or password."));
        assertNull(shadowOf(lScreen).getNextStartedActivity());
        assertFalse(lScreen.isFinishing());
        assertFalse(prefs().contains("code"));
    }

    @Test
    public void savedCodeGoesStraightToTheMainMenu() {
        loginAs("1001", "TSM");
        svLoginScreen lScreen = Robolectric.buildActivity(svLoginScreen.class).setup().get();
        assertEquals(svMainMenuAdmin.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
