/*
 * Holds the fixed spreadsheet-feed addresses, account names and public web links the app uses, and
 * hands them out through static getters. Callers pass a Context, a department number or stored
 * preferences, but every getter here returns a constant or an empty string whatever those hold.
 * Several getters open the private preferences file "com.lordalix.manitrust.app", which the
 * service-request screen also reads. isTYPEISA is the only method whose result depends on that
 * stored state. Nothing is instantiated and no call order is required.
 */
package com.lordalix.manitrust.servers;

import android.content.Context;
import android.content.SharedPreferences;

public class svServerPaths {
    /**
     * ACCNAME and ACCOUNTNAME hold the same literal, and it also equals APP_SERVICEKEYNAME and the
     * value getServerKeyName returns; each is a separate literal, so changing one leaves the
     * others as they are.
     */
    public static final String ACCNAME="gconnect";
    public static final String ACCOUNTNAME="gconnect";


    /**
     * These link fields are public static but not final, so any class can reassign them at
     * runtime, and every later reader sees the new value for the rest of the process.
     */
    public static String APP_WEBSITE_URL="https://www.orgsite.example";
    public static String APP_YOUTUBE_URL="https://www.youtube.com/channel/YOUR_CHANNEL_ID";
    public static String APP_FACEBOOK_URL="https://www.facebook.com/sampleorg";
    public static String APP_NEWS_URL="https://www.google.co.in/search?q=sample+org";
    public static String APP_PLAYSTORE_URL="https://play.google.com/store/apps/details?id=com.lordalix.manitrust&hl=en";
    public static String APP_TWITTER_URL="https://twitter.com/sampleorg";


    // Account email
    private static final String APP_ENTRYEMAIL ="sampleaccount@mail.example";
    /**
     * getServerName returns this for every department number.
     */
    private static final String APP_SERVERNAME ="cditsams";
    private static final String APP_SERVICEKEYNAME ="gconnect";
    /**
     * The private addresses can only be reached through the getters below, while
     * APP_QUESTIONANS_ID and the public fields after APP_NEWHIRING_URL are read directly by
     * callers.
     */
    private static final String APP_SERVER_URL =  "https://spreadsheets.google.com/feeds/list/SHEET_ID_SERVER_LOG/1/private/full";
    private static final String APP_PRIMARYACC =  "sampleaccount";
    private static final String APP_TERTIARY_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_TERTIARY/1/private/full";
    private static final String APP_MOBILELOGIN_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_MOBILE_LOGIN/1/private/full";
    /**
     * This holds the same address as APP_MOBILELOGIN_URL, so getMobileLoginURL and
     * getParallelLoginURL return equal strings.
     */
    private static final String APP_PARALLELLOGIN_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_MOBILE_LOGIN/1/private/full";
    private static final String APP_RESIGNED_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_RESIGNED/1/private/full";
    private static final String APP_SHUFFLING_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_SHUFFLING/1/private/full";
    private static final String APP_ATTLOCK_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_ATTENDANCE_LOCK/1/private/full";
    private static final String APP_GCMLOG_URL =  "https://spreadsheets.google.com/feeds/list/SHEET_ID_GCM_LOG/1/private/full";
    private static final String APP_GPSJAMES_URL =  "https://spreadsheets.google.com/feeds/list/SHEET_ID_GPS/1/private/full";
    public static final String APP_QUESTIONANS_ID =  "https://spreadsheets.google.com/feeds/list/SHEET_ID_QUESTION_ANSWER/1/private/full";
    private static final String APP_VMCODES_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_VM_CODES/1/private/full";
    private static final String APP_NEWHIRING_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_NEW_HIRING/1/private/full";

    public static final String APP_OUTLET_MASTER_URL ="https://spreadsheets.google.com/feeds/list/SHEET_ID_OUTLET_MASTER/1/private/full";

    public static final String APP_PRODUCT_LIST = "https://spreadsheets.google.com/feeds/list/SHEET_ID_PRODUCT_LIST/1/private/full";
    public static final String APP_DOCUMENT_LIST = "https://spreadsheets.google.com/feeds/list/SHEET_ID_DOCUMENT_LIST/1/private/full";
    public static final String APP_SAMPLING_URL = "https://spreadsheets.google.com/feeds/list/SHEET_ID_SAMPLING/1/private/full";
    public static final String APP_SALES_URL = "https://spreadsheets.google.com/feeds/list/SHEET_ID_SALES/1/private/full";
    public static final String FORCEDATAURL =  "https://spreadsheets.google.com/feeds/list/SHEET_ID_FORCE_DATA/1/private/full";
    public static final String VISITDATA = "https://spreadsheets.google.com/feeds/list//1/private/full";



    /**
     * Returns 0 for any input, including null, which is the same department value that isTYPEISA
     * requires.
     */
    public static int getDepartmentID(String pValue)
    {
        return 0;
    }

    /**
     * Returns true only when the stored department is 0 (also the default when the key is missing)
     * and the stored type is none of TSM, ASM, RSM, ZSM or HO, compared without case; a missing
     * type defaults to "na" and so passes the type test.
     */
    public static boolean isTYPEISA(Context pContext)
    {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int lLastDepartment = lPreferences.getInt("department", 0);
        String type =lPreferences.getString("type", "na");
        // Example: department 0 with type "tsm" gives false because the comparison ignores case;
        // department 0 with type "SO" gives true; department 3 gives false whatever the type.
        return (lLastDepartment == 0 && type.compareToIgnoreCase("TSM")!=0 && type.compareToIgnoreCase("ASM")!=0 && type.compareToIgnoreCase("RSM")!=0 && type.compareToIgnoreCase("ZSM")!=0 && type.compareToIgnoreCase("HO")!=0);
    }

        public static String getServerName(int pDepartment)
    {
        return APP_SERVERNAME;
    }

    /**
     * Returns the literal "gconnect" in every case; pDepartment, pForce and the stored "type" read
     * below have no effect on the result.
     */
    public static String getServerKeyName(int pDepartment,SharedPreferences pPreferences,boolean pForce)
    {
        String lJobType =pPreferences.getString("type", "na");
        return "gconnect";
    }

    /**
     * Returns an empty string, so callers must treat "" as having no location-master address.
     */
    public static String getLocationMaster(Context pContext)
    {
        return "";
    }

    /**
     * Like the other Context getters that open the preferences file, this returns its constant
     * whatever department is stored.
     */
    public static String getVMCodes(Context pContext)
    {

        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int department = lPreferences.getInt("department", 0);

        return APP_VMCODES_URL;
    }

    public static String getNewHiringID(Context pContext)
    {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int lLastDepartment = lPreferences.getInt("department", 0);

        return APP_NEWHIRING_URL;
    }

    public static String getResignedURL(Context pContext)
    {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int lLastDepartment = lPreferences.getInt("department", 0);

        return APP_RESIGNED_URL;
    }

    public static String getShufflingURL(Context pContext)
    {
        return APP_SHUFFLING_URL;
    }

    /**
     * Returns the account email constant APP_ENTRYEMAIL, not a display name.
     */
    public static String getEntryName(Context pContext)
    {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int lLastDepartment = lPreferences.getInt("department", 0);
        return APP_ENTRYEMAIL;
    }

    /**
     * Returns the APP_PRIMARYACC constant; the stored department and employee code do not change
     * it.
     */
    public static String getPrimaryAccount(Context pContext)
    {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int lLastDepartment = lPreferences.getInt("department", 0);
        String lEMPCode = lPreferences.getString("code", "error");

        return APP_PRIMARYACC;
    }

    public static String getMobileLoginURL(Context pContext) {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int lLastDepartment = lPreferences.getInt("department", 0);
        return APP_MOBILELOGIN_URL;
    }

    public static String getParallelLoginURL(Context pContext) {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int department = lPreferences.getInt("department", 0);
        return APP_PARALLELLOGIN_URL;
    }

    public static String getMobileServerLOG(Context pContext) {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int department = lPreferences.getInt("department", 0);

        return APP_SERVER_URL;
    }

    /**
     * pLoginCode and the stored department do not affect the result; every caller gets the same
     * attendance-lock address.
     */
    public static String getAttendanceLock(Context pContext, String pLoginCode)
    {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int lLastDepartment = lPreferences.getInt("department", 0);

        return APP_ATTLOCK_URL;
    }

    public static String getGCMLOG(Context pContext) {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int department = lPreferences.getInt("department", 0);

        return APP_GCMLOG_URL;
    }

    public static String getGPSJAMES(Context pContext) {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int department = lPreferences.getInt("department", 0);

        return APP_GPSJAMES_URL;
    }

    /**
     * Needs no preferences; returns the same address for any Context.
     */
    public static String getTertiaryOutlets(Context pContext)
    {
        return APP_TERTIARY_URL;
    }

    /**
     * Returns an empty string after reading the department, so callers get "" as with the location
     * getters below.
     */
    public static String getBTLURL(Context pContext)
    {
        SharedPreferences lPreferences = pContext.getSharedPreferences(
                "com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        int lLastDepartment = lPreferences.getInt("department", 0);

        return "";
    }

    public static String getLocationURL(Context pContext) {
        return "";
    }

    public static String getLocationTaggingURL(Context pContext)
    {
        return "";
    }


}
