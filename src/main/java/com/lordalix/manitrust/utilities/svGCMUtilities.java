package com.lordalix.manitrust.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messaging itself is not rebuilt; this only records the device: a row of the logged-in
 * user's code, the device id, date and time added to the GCM log sheet.
 */
public class svGCMUtilities {

    /** Adds this device's row for the logged-in user on a background thread; no login, no row. */
    public static void RegisterGCMService(final Context pContext, Activity pActivity) {
        SharedPreferences lPrefs = pContext.getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        final String lSharedCode = lPrefs.getString("code", "error");
        if (lSharedCode.compareToIgnoreCase("error") == 0) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                try {
                    String lIMEI = svUtils.getIMEIofDevice(pContext);
                    List<String> lNames = new ArrayList<String>();
                    List<String> lValues = new ArrayList<String>();
                    lNames.add("code");
                    lValues.add(lSharedCode);
                    lNames.add("imei");
                    lValues.add(lIMEI == null ? "na" : lIMEI);
                    lNames.add("date");
                    lValues.add(svUtilities.getCompleteDate());
                    lNames.add("time");
                    lValues.add(svUtilities.getFormattedTime());
                    new svGoogleTokenServer(pContext, null)
                            .addToServer(svServerPaths.getGCMLOG(pContext), "", lNames, lValues);
                } catch (Exception e) {
                    // Recording the device is best effort; the menu goes on without it.
                }
            }
        });
        t.start();
    }
}
