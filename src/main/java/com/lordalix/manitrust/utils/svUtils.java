package com.lordalix.manitrust.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageButton;

import com.lordalix.manitrust.utilities.svFileSystem;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Small helpers the screens share: dialogs, logout, photo files, number parsing and device checks.
 */
public class svUtils {

    /** Shows pMessage with OK; pType 1 titles it "Error", any other value "Alert". */
    public static void dialogBox(Context pContext, String pMessage, int pType) {
        showDialog(pContext, pType == 1 ? "Error" : "Alert", pMessage);
    }

    /** Shows pMessage with OK under the title "Message". */
    public static void dialogBoxNormal(Context pContext, String pMessage) {
        showDialog(pContext, "Message", pMessage);
    }

    /** Clears every saved login value (the preferences file "com.lordalix.manitrust.app"). */
    public static void logoutFromSystem(Activity pActivity) {
        pActivity.getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /** Path of the photo file pName (".jpg" appended) in the app directory. */
    public static String getFilePathAppended(String pName) {
        return svFileSystem.getFullPath(pName + ".jpg");
    }

    /** Writes pBitmap to pPath as JPEG; true on success. */
    public static boolean storeImage(Bitmap pBitmap, String pPath) {
        try {
            OutputStream lOut = new FileOutputStream(pPath);
            try {
                return pBitmap.compress(Bitmap.CompressFormat.JPEG, 90, lOut);
            } finally {
                lOut.close();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** pValue as a whole number (a decimal is cut to its whole part); 0 when it is not a number. */
    public static int toINT(String pValue) {
        if (pValue == null) {
            return 0;
        }
        String lValue = pValue.trim();
        try {
            return Integer.parseInt(lValue);
        } catch (NumberFormatException e) {
            try {
                double lDouble = Double.parseDouble(lValue);
                return Double.isNaN(lDouble) ? 0 : (int) lDouble;
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** True when mock locations are allowed in Settings.Secure. */
    @SuppressWarnings("deprecation")
    public static boolean isMockSettingsON(Context pContext) {
        String lValue = Settings.Secure.getString(pContext.getContentResolver(),
                Settings.Secure.ALLOW_MOCK_LOCATION);
        return "1".equals(lValue);
    }

    /** The device id the platform gives this app; null when it gives none or refuses. */
    @SuppressWarnings("deprecation")
    public static String getIMEIofDevice(Context pContext) {
        TelephonyManager lManager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (lManager == null) {
            return null;
        }
        try {
            return lManager.getDeviceId();
        } catch (SecurityException e) {
            // Android 10 and later refuse the device id to ordinary apps.
            return null;
        }
    }

    /** True when a picture has been set in pButton. */
    public static boolean isImageInButton(ImageButton pButton) {
        return pButton != null && pButton.getDrawable() != null;
    }

    /** Prefix of the attendance book name; the caller appends month "_" year, the day is the sheet. */
    public static String getAttendanceBookName(int pDay) {
        return "attendance_";
    }

    /** A style block for the report tables. */
    public static String getCSSForTable() {
        return "<style>"
                + "table{border-collapse:collapse;width:100%;font-family:sans-serif;font-size:12px;}"
                + "th,td{border:1px solid #999;padding:4px;text-align:left;vertical-align:top;}"
                + "th{background-color:#ddd;}"
                + "tr:nth-child(even){background-color:#f4f4f4;}"
                + "img{max-width:128px;}"
                + "</style>";
    }

    private static void showDialog(Context pContext, String pTitle, String pMessage) {
        new AlertDialog.Builder(pContext)
                .setTitle(pTitle)
                .setMessage(pMessage)
                .setPositiveButton("OK", null)
                .show();
    }
}
