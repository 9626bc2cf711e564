/*
 * Tests the login screen against the stub sheet service loaded with the seed data under
 * stubs/data. A correct code and password saves the user's row in shared preferences and opens
 * svMainMenuAdmin. A wrong password leaves a message and saves nothing. A code that is already
 * saved goes straight to the menu. One test puts a one-request local HTTP proxy in front of the
 * stub that returns a Date header an hour ahead, then checks that correcttime is saved as false
 * and that the shuffling menu refuses to open.
 */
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
import com.lordalix.manitrust.menus.svShufflingMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class svLoginScreenTest extends svStubTestBase {

    /**
     * The seed is reloaded on each call. The code and password fields are found by the numeric ids
     * 102 and 105. The outcome of the click shows only after the looper runs, so callers must use
     * waitFor.
     */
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
        // The condition uses peek, which leaves the intent in place so the next line can still
        // take it.
        waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
        Intent lNext = shadowOf(lScreen).getNextStartedActivity();
        assertEquals(svMainMenuAdmin.class.getName(), lNext.getComponent().getClassName());
        assertTrue(lScreen.isFinishing());
        assertEquals("1001", prefs().getString("code", null));
        assertEquals("Asha Rao", prefs().getString("name", null));
        // Department, sssid and name come from the seeded login row; the password is deliberately
        // not kept.
        assertEquals(0, prefs().getInt("department", -1));
        assertEquals(1001, prefs().getInt("sssid", -1));
        assertFalse(prefs().contains("password"));
        assertTrue(prefs().getBoolean("correcttime", false));
    }

    /** Answers the next request with the stub's answer, but dated an hour ahead of this clock. */
    void answerOnceAnHourAhead() throws IOException {
        // Port 0 picks a free port, and the socket is bound to loopback with a backlog of one.
        final ServerSocket lSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        final String lStub = gStub.getUrl();
        // The app is pointed at the proxy; stopStub clears the property after the test.
        System.setProperty("sheets.server", "http://127.0.0.1:" + lSocket.getLocalPort());
        new Thread(() -> {
            // Try-with-resources closes both the client and the server socket after one exchange,
            // so the proxy answers exactly one request.
            try (ServerSocket lServer = lSocket; Socket lClient = lServer.accept()) {
                BufferedReader lIn = new BufferedReader(new InputStreamReader(lClient.getInputStream(), StandardCharsets.UTF_8));
                // The request line has the form "GET /path HTTP/1.1"; its second part, the path
                // with its query, is replayed against the stub's URL.
                String lPath = lIn.readLine().split(" ")[1];
                // Header lines are skipped up to the blank line that ends them; any request body
                // is neither read nor forwarded.
                while (!lIn.readLine().isEmpty()) { }
                byte[] lBody = new URL(lStub + lPath).openStream().readAllBytes();
                // RFC 1123 is the format of the HTTP Date header: the time is the current UTC time
                // plus one hour.
                String lDate = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(1));
                // Content-Length and "Connection: close" tell the client where the body ends.
                lClient.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + lDate + "\r\nContent-Length: " + lBody.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                lClient.getOutputStream().write(lBody);
            } catch (IOException e) {
                // This exception is thrown on the proxy thread, so the test sees it only as
                // waitFor running out of time.
                throw new UncheckedIOException(e);
            }
        }).start();
    }

    @Test
    public void aServiceClockFarFromTheDevicesSavesCorrecttimeFalseAndTheShufflingMenuOpensNothing() throws IOException {
        answerOnceAnHourAhead();
        final svLoginScreen lScreen = login("1001", "pass1001");
        // This condition consumes the started intent; which screen opens is not checked here.
        waitFor(() -> shadowOf(lScreen).getNextStartedActivity() != null);
        assertFalse(prefs().getBoolean("correcttime", true));
        // The menu is opened with type "ISA", after the login has stored correcttime as false.
        svShufflingMenu lMenu = Robolectric.buildActivity(svShufflingMenu.class, new Intent().putExtra("type", "ISA")).setup().get();
        lMenu.findViewById(R.id.btn_option_template_1).performClick();
        assertNull(shadowOf(lMenu).getNextStartedActivity());
        assertEquals("Your Date/Time is invalid.Correct it and login again.",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void wrongPasswordStaysWithAMessageAndSavesNothing() {
        final svLoginScreen lScreen = login("1001", "wrong");
        final TextView lStatus = (TextView) lScreen.findViewById(R.id.txtMessageStatus);
        // The check waits for the exact status text, then confirms that no screen started and no
        // code was saved.
        waitFor(() -> lStatus.getText().toString().equals("Invalid code or password."));
        assertNull(shadowOf(lScreen).getNextStartedActivity());
        assertFalse(lScreen.isFinishing());
        assertFalse(prefs().contains("code"));
    }

    @Test
    public void savedCodeGoesStraightToTheMainMenu() {
        // With a code already saved, the redirect happens during setup, so no waiting is needed.
        loginAs("1001", "TSM");
        svLoginScreen lScreen = Robolectric.buildActivity(svLoginScreen.class).setup().get();
        assertEquals(svMainMenuAdmin.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
    }
}
