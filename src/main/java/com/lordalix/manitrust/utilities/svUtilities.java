package com.lordalix.manitrust.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lordalix.manitrust.utils.svUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date, time and photo helpers. Every date the app writes or queries uses one format, dd-MM-yyyy,
 * so a row written with getCompleteDate() is found by a query built with getFormattedDate(...).
 */
public class svUtilities {

    private static final String gDATEFORMAT = "dd-MM-yyyy";

    /** Day of the month, 1-31. */
    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /** Month number 1-12 as text, not zero-padded ("3", "11"). */
    public static String getMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
    }

    /** Four-digit year. */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** Hour of the day, 0-23. */
    public static int getHour24() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** Today as dd-MM-yyyy. */
    public static String getFormattedDate() {
        return format(gDATEFORMAT);
    }

    /** The given date (month 1-12) as dd-MM-yyyy. */
    public static String getFormattedDate(int pDay, int pMonth, int pYear) {
        return String.format(Locale.US, "%02d-%02d-%04d", pDay, pMonth, pYear);
    }

    /** Today's date, in the same format as getFormattedDate(). */
    public static String getCompleteDate() {
        return getFormattedDate();
    }

    /** The time now as HH:mm:ss. */
    public static String getFormattedTime() {
        return format("HH:mm:ss");
    }

    /** Date and time packed as yyyyMMddHHmmss, for unique codes. */
    public static String getCompleteDateTime() {
        return format("yyyyMMddHHmmss");
    }

    /**
     * Shrinks the JPEG at pPath in place by the sample factor pResolution (2 halves each side)
     * and returns the new height; 0 when the file cannot be decoded or written.
     */
    public static long decodeFile(String pPath, int pResolution) {
        try {
            BitmapFactory.Options lOptions = new BitmapFactory.Options();
            lOptions.inSampleSize = Math.max(1, pResolution);
            Bitmap lBitmap = BitmapFactory.decodeFile(pPath, lOptions);
            if (lBitmap == null) {
                return 0;
            }
            return svUtils.storeImage(lBitmap, pPath) ? lBitmap.getHeight() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String format(String pPattern) {
        return new SimpleDateFormat(pPattern, Locale.US).format(new Date());
    }
}
