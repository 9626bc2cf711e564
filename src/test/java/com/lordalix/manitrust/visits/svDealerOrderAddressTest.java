/*
 * Tests the dealer-order address screen opened with TargetView "Visit". When the GPS or network
 * provider is off, the test checks which dialog appears. With both providers on and a simulated
 * fix, Continue refuses while mock locations are allowed; otherwise it saves the fix and address
 * to preferences and opens svVisit. User code 36 is sent to svACCLife instead, and nothing is
 * saved for it.
 */
package com.lordalix.manitrust.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.hr.svACCLife;
import com.lordalix.manitrust.svDealerOrders.svDealerOrderAddress;
import com.lordalix.manitrust.svStubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class svDealerOrderAddressTest extends svStubTestBase {

    /**
     * The provider states and the simulated fix (12.97, 77.59, accuracy 15 m, reported by the GPS
     * provider) are set before the screen is built, so they are in place when it is created.
     */
    svDealerOrderAddress open(boolean pGPS, boolean pNetwork) {
        loginAs("1001", "TSM");
        LocationManager lManager = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lManager).setProviderEnabled(LocationManager.GPS_PROVIDER, pGPS);
        shadowOf(lManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, pNetwork);
        Location lFix = new Location(LocationManager.GPS_PROVIDER);
        lFix.setLatitude(12.97);
        lFix.setLongitude(77.59);
        lFix.setAccuracy(15f);
        shadowOf(lManager).simulateLocation(lFix);
        Intent lIntent = new Intent(context(), svDealerOrderAddress.class).putExtra("TargetView", "Visit");
        return Robolectric.buildActivity(svDealerOrderAddress.class, lIntent).setup().get();
    }

    /**
     * Collects the messages of every dialog shown so far, in order. The list grows across opens
     * within one test.
     */
    static List<String> dialogs() {
        List<String> lMessages = new ArrayList<String>();
        for (Dialog lDialog : ShadowDialog.getShownDialogs())
            lMessages.add(String.valueOf(shadowOf((AlertDialog) lDialog).getMessage()));
        return lMessages;
    }

    @Test
    public void gpsOffOrNetworkOffShowsOnlyItsDialog() {
        open(false, true);
        assertEquals(List.of("Please Switch on your GPS."), dialogs());
        // The second open adds its dialog after the first one, so the list has two entries and
        // index 1 holds the accuracy warning.
        open(true, false);
        List<String> lShown = dialogs();
        assertEquals(2, lShown.size());
        assertTrue(lShown.get(1), lShown.get(1).startsWith("Your Location settings are not set to highest accuracy."));
    }

    @Test
    public void continueSavesTheFixAndOpensTheVisitFormUnlessMockLocationsAreAllowed() {
        // Mock locations are allowed before the screen opens, yet no dialog appears until Continue
        // is clicked.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        final svDealerOrderAddress lScreen = open(true, true);
        assertTrue(dialogs().isEmpty());
        Button lContinue = (Button) lScreen.findViewById(R.id.btn_select_dist);
        assertEquals("Continue", lContinue.getText().toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        lContinue.performClick();
        // The mock check runs on the click. It shows one dialog, starts nothing and saves no
        // location.
        waitFor(() -> dialogs().size() == 1 && dialogs().get(0).startsWith("Please switch off MOCK settings"));
        assertNull(shadowOf(lScreen).getNextStartedActivity());
        assertFalse(prefs().contains("Latitude") || prefs().contains("Address"));

        // The setting is switched off on the same screen, and Continue is clicked again.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        lContinue.performClick();
        waitFor(() -> shadowOf(lScreen).peekNextStartedActivity() != null);
        assertEquals(svVisit.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
        // The coordinates are saved as strings, and the float accuracy 15f becomes "15.0".
        assertEquals("12.97", prefs().getString("Latitude", null));
        assertEquals("77.59", prefs().getString("Longitude", null));
        assertEquals("15.0", prefs().getString("Accuracy", null));
        String lAddress = ((TextView) lScreen.findViewById(R.id.txt_mark_address)).getText().toString();
        // The address text starts with "latitude,longitude", and the same full text is saved under
        // Address.
        assertTrue(lAddress, lAddress.startsWith("12.97,77.59"));
        assertEquals(lAddress, prefs().getString("Address", null));
    }

    @Test
    public void code36ContinuesToTheAccScreenAlone() throws Exception {
        final svDealerOrderAddress lScreen = open(true, true);
        // The code is saved after the screen is open, so the redirect depends on the code read
        // when Continue is clicked.
        loginAs("36", "TSM");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        lScreen.findViewById(R.id.btn_select_dist).performClick();
        // svACCLife is started at once, with no waiting for location work.
        assertEquals(svACCLife.class.getName(), shadowOf(lScreen).getNextStartedActivity().getComponent().getClassName());
        // After a second of real time and a looper run, no second screen has started and no fix
        // has been saved.
        Thread.sleep(1000);
        shadowOf(lScreen.getMainLooper()).idle();
        assertNull(shadowOf(lScreen).getNextStartedActivity());
        assertFalse(prefs().contains("Latitude"));
    }
}
