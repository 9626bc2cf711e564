package com.lordalix.manitrust.servers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Messenger;

import com.lordalix.manitrust.utilities.svUtilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reaches sheets named by book and sheet, and adds the photo and server-log rows, through
 * svGoogleTokenServer. Every call blocks, so callers run it on their own threads.
 */
public class svMobileServer {

	/** The list feed of worksheet pSheet in spreadsheet pBook, each URL-encoded. */
	static String getFeedURL(String pBook, String pSheet) throws UnsupportedEncodingException {
		return "https://spreadsheets.google.com/feeds/list/" + URLEncoder.encode(pBook, "UTF-8").replace("+", "%20")
				+ "/" + URLEncoder.encode(pSheet, "UTF-8").replace("+", "%20") + "/private/full";
	}

	/**
	 * Reads the rows of pBook/pSheet matching pQuery into pHeaders and pValues, with the statuses
	 * and cache of svGoogleTokenServer.getDatafromServer. pExtra is not used.
	 */
	public static int getDatafromServer(Messenger pMessenger, String pBook, String pSheet, String pQuery,
			List<String> pHeaders, List<String> pValues, String pCacheName, boolean pForce, String pExtra) {
		try {
			return new svGoogleTokenServer(null, pMessenger).getDatafromServer(getFeedURL(pBook, pSheet), pQuery,
					pHeaders, pValues, pCacheName, pForce);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}

	/**
	 * Uploads the photo at pPath, then adds a row to pBook/pSheet: type, tag, outletcode, remarks,
	 * album, image (the photo's link), date, time. Returns 1 added, 3 the photo is wider or taller
	 * than pMaxSize pixels (nothing sent), anything else a failure.
	 */
	public static int setPhotoOnServer(Context pContext, String pBook, String pSheet, String pQuery, String pAlbum,
			Messenger pMessenger, String pTypeCode, String pTag, String pOutletCode, String pPath, String pMessage,
			int pMaxSize) {
		List<String> lNames = new ArrayList<String>(Arrays.asList(
				"type", "tag", "outletcode", "remarks", "album", "image", "date", "time"));
		List<String> lValues = new ArrayList<String>(Arrays.asList(pTypeCode, pTag, pOutletCode, pMessage, pAlbum, "",
				svUtilities.getFormattedDate(), svUtilities.getFormattedTime()));
		try {
			int lStatus = new svGoogleTokenServer(pContext, pMessenger).setPhotoOnServer(getFeedURL(pBook, pSheet),
					pQuery, Collections.singletonList(pPath), Collections.singletonList("image"), pMaxSize, pTag,
					lNames, lValues);
			// 4 (too large) is this method's 3; a duplicate (3) is only a failure here.
			return lStatus == 4 ? 3 : (lStatus == 3 ? -1 : lStatus);
		} catch (UnsupportedEncodingException e) {
			return -1;
		}
	}

	/** Adds a row code, date, time for the logged-in user to the server log sheet. */
	public static void saveServerLog(Activity pActivity) {
		SharedPreferences lPrefs = pActivity.getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
		List<String> lNames = new ArrayList<String>(Arrays.asList("code", "date", "time"));
		List<String> lValues = new ArrayList<String>(Arrays.asList(lPrefs.getString("code", "error"),
				svUtilities.getFormattedDate(), svUtilities.getFormattedTime()));
		new svGoogleTokenServer(pActivity, null).addToServer(svServerPaths.getMobileServerLOG(pActivity), "",
				lNames, lValues);
	}
}
