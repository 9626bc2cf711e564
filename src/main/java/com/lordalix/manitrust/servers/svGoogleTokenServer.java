package com.lordalix.manitrust.servers;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Messenger;
import android.util.Xml;

import com.lordalix.manitrust.userdata.svMediaData;
import com.lordalix.manitrust.utilities.svFileSystem;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Client of the spreadsheet service's list feeds: reads rows, adds rows and uploads photos over
 * HttpURLConnection. Every call blocks, so callers run it on their own threads.
 */
public class svGoogleTokenServer {
	private static final String gATOMNAMESPACE = "http://www.w3.org/2005/Atom";
	private static final String gGSXNAMESPACE = "http://schemas.google.com/spreadsheets/2006/extended";
	private static final String gUPLOADURL = "https://www.googleapis.com/upload/drive/v3/files?uploadType=media";
	private static final String gLINKPREFIX = "https://drive.google.com/open?id=";
	private static final int gTIMEOUT = 20000;

	Context mContext;
	/** Kept for the caller; no progress is sent through it, every answer is a return value. */
	Messenger mMessenger;
	/** The service's clock: the Date of its last answer in ms since 1970, 0 before any. */
	long mServerDate;

	/** A client for the calling screen. */
	public svGoogleTokenServer(Context pContext, Messenger pMessenger) {
		mContext = pContext;
		mMessenger = pMessenger;
	}

	/** The Date of the service's last answer to this client, in ms since 1970; 0 before any. */
	public long getServerDate() {
		return mServerDate;
	}

	/**
	 * The URL to contact for pUrl. When the system property sheets.server is set (for example a
	 * local base such as http://host:port), a URL for spreadsheets.google.com or
	 * www.googleapis.com goes to that base instead, keeping its path and query.
	 */
	static URL toServerURL(String pUrl) throws MalformedURLException {
		URL lUrl = new URL(pUrl);
		String lServer = System.getProperty("sheets.server");
		String lHost = lUrl.getHost();
		if (lServer == null || lServer.length() == 0
				|| !(lHost.equalsIgnoreCase("spreadsheets.google.com") || lHost.equalsIgnoreCase("www.googleapis.com"))) {
			return lUrl;
		}
		if (lServer.endsWith("/")) {
			lServer = lServer.substring(0, lServer.length() - 1);
		}
		return new URL(lServer + lUrl.getFile());
	}

	/**
	 * Reads the rows of the list feed pUrl that match pQuery (all rows when it is empty):
	 * pHeaders gets the column names in sheet order, pValues every cell row after row. Returns 1
	 * rows came back, 2 none matched, 0 the service could not be reached, -1 any other failure.
	 * A non-empty pCacheName keeps the last good answer in that file of the app directory; it is
	 * used when the service cannot be reached and pForce is false.
	 */
	public int getDatafromServer(String pUrl, String pQuery, List<String> pHeaders, List<String> pValues,
			String pCacheName, boolean pForce) {
		pHeaders.clear();
		pValues.clear();
		boolean lCache = pCacheName != null && pCacheName.length() > 0;
		String lFeed;
		try {
			String lUrl = pUrl;
			if (pQuery != null && pQuery.length() > 0) {
				lUrl += (pUrl.contains("?") ? "&" : "?") + "sq=" + URLEncoder.encode(pQuery, "UTF-8").replace("+", "%20");
			}
			lFeed = exchange("GET", lUrl, null, null);
		} catch (IOException e) {
			int lStatus = failure(e);
			if (lStatus == 0 && lCache && !pForce) {
				String lKept = readKept(pCacheName);
				int lKeptStatus = lKept == null ? -1 : parseFeed(lKept, pHeaders, pValues);
				if (lKeptStatus > 0) {
					return lKeptStatus;
				}
			}
			return lStatus;
		}
		if (lFeed == null) {
			return -1;
		}
		int lStatus = parseFeed(lFeed, pHeaders, pValues);
		if (lStatus > 0 && lCache) {
			keep(pCacheName, lFeed);
		}
		return lStatus;
	}

	/**
	 * Adds one row to the list feed pUrl, each of pNames holding the value at the same place in
	 * pValues. When pQuery is not empty the feed is read with it first, and a matching row gives 3
	 * without adding. Returns 1 added, 0 the service could not be reached, -1 any other failure.
	 */
	public int addToServer(String pUrl, String pQuery, List<String> pNames, List<String> pValues) {
		if (pQuery != null && pQuery.length() > 0) {
			int lRead = getDatafromServer(pUrl, pQuery, new ArrayList<String>(), new ArrayList<String>(), "", true);
			if (lRead == 1) {
				return 3;
			}
			if (lRead != 2) {
				return lRead;
			}
		}
		StringBuilder lEntry = new StringBuilder();
		lEntry.append("<entry xmlns=\"").append(gATOMNAMESPACE).append("\" xmlns:gsx=\"").append(gGSXNAMESPACE).append("\">");
		for (int i = 0; i < pNames.size(); i++) {
			String lName = pNames.get(i);
			lEntry.append("<gsx:").append(lName).append('>')
					.append(escapeXML(i < pValues.size() ? pValues.get(i) : ""))
					.append("</gsx:").append(lName).append('>');
		}
		lEntry.append("</entry>");
		try {
			return exchange("POST", pUrl, "application/atom+xml", lEntry.toString().getBytes("UTF-8")) == null ? -1 : 1;
		} catch (IOException e) {
			return failure(e);
		}
	}

	/** The same as addToServer. */
	public int insertDataInServer(String pUrl, String pQuery, List<String> pNames, List<String> pValues) {
		return addToServer(pUrl, pQuery, pNames, pValues);
	}

	/**
	 * Uploads each photo of pPaths, then adds the row pNames/pValues to pUrl with each photo's
	 * link under its pPathNames entry (in that column's place when pNames already names it, at
	 * the end otherwise). Returns 4 when a photo is wider or taller than pMaxSize pixels (nothing
	 * is sent), 5 when a file is not an image or its upload fails, else addToServer's status.
	 */
	public int setPhotoOnServer(String pUrl, String pQuery, List<String> pPaths, List<String> pPathNames, int pMaxSize,
			String pTag, List<String> pNames, List<String> pValues) {
		List<String> lTypes = new ArrayList<String>();
		for (String lPath : pPaths) {
			if (lPath == null || !new File(lPath).isFile()) {
				return 5;
			}
			BitmapFactory.Options lOptions = new BitmapFactory.Options();
			lOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(lPath, lOptions);
			if (lOptions.outWidth <= 0 || lOptions.outHeight <= 0) {
				return 5;
			}
			if (lOptions.outWidth > pMaxSize || lOptions.outHeight > pMaxSize) {
				return 4;
			}
			lTypes.add(lOptions.outMimeType == null ? "image/jpeg" : lOptions.outMimeType);
		}
		List<String> lNames = new ArrayList<String>(pNames);
		List<String> lValues = new ArrayList<String>(pValues);
		while (lValues.size() < lNames.size()) {
			lValues.add("");
		}
		for (int i = 0; i < pPaths.size(); i++) {
			svMediaData lMedia = saveMediaOnServer(pPaths.get(i), pTag, pTag + i, lTypes.get(i), false);
			if (lMedia == null) {
				return 5;
			}
			int lColumn = lNames.indexOf(pPathNames.get(i));
			if (lColumn < 0) {
				lNames.add(pPathNames.get(i));
				lValues.add(lMedia.mURL);
			} else {
				lValues.set(lColumn, lMedia.mURL);
			}
		}
		return addToServer(pUrl, pQuery, lNames, lValues);
	}

	/**
	 * Uploads the file at pPath with content type pMime to the photo store and returns its link
	 * (https://drive.google.com/open?id=...) in mURL, or null on failure. The upload sends the
	 * bytes alone: pCode, pName and pFlag travel nowhere.
	 */
	public svMediaData saveMediaOnServer(String pPath, String pCode, String pName, String pMime, boolean pFlag) {
		try {
			String lAnswer = exchange("POST", gUPLOADURL, pMime, Files.readAllBytes(new File(pPath).toPath()));
			if (lAnswer == null) {
				return null;
			}
			String lId = new JSONObject(lAnswer).optString("id", "");
			if (lId.length() == 0) {
				return null;
			}
			svMediaData lMedia = new svMediaData();
			lMedia.mURL = gLINKPREFIX + lId;
			return lMedia;
		} catch (Exception e) {
			return null;
		}
	}

	/** One request: the answer's text, null when the service answers with an error code. */
	private String exchange(String pMethod, String pUrl, String pType, byte[] pBody) throws IOException {
		HttpURLConnection lConnection = (HttpURLConnection) toServerURL(pUrl).openConnection();
		try {
			lConnection.setConnectTimeout(gTIMEOUT);
			lConnection.setReadTimeout(gTIMEOUT);
			lConnection.setRequestMethod(pMethod);
			if (pBody != null) {
				lConnection.setDoOutput(true);
				lConnection.setRequestProperty("Content-Type", pType);
				lConnection.setFixedLengthStreamingMode(pBody.length);
				try (OutputStream lOut = lConnection.getOutputStream()) {
					lOut.write(pBody);
				}
			}
			int lCode = lConnection.getResponseCode();
			mServerDate = lConnection.getDate();
			if (lCode < 200 || lCode > 299) {
				return null;
			}
			try (InputStream lIn = lConnection.getInputStream()) {
				return new String(readAll(lIn), "UTF-8");
			}
		} finally {
			lConnection.disconnect();
		}
	}

	/** 0 when the exception says the service could not be reached, -1 for any other. */
	private static int failure(IOException pException) {
		return (pException instanceof ConnectException || pException instanceof UnknownHostException
				|| pException instanceof SocketTimeoutException || pException instanceof NoRouteToHostException) ? 0 : -1;
	}

	/**
	 * Fills pHeaders (the first entry's column names) and pValues (every entry's cells in that
	 * order) from a list feed. Returns 1 rows, 2 no rows, -1 not a feed.
	 */
	private static int parseFeed(String pFeed, List<String> pHeaders, List<String> pValues) {
		pHeaders.clear();
		pValues.clear();
		try {
			XmlPullParser lParser = Xml.newPullParser();
			lParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			lParser.setInput(new StringReader(pFeed));
			boolean lIsFeed = false;
			int lRows = 0;
			Map<String, String> lRow = null;
			for (int lEvent = lParser.getEventType(); lEvent != XmlPullParser.END_DOCUMENT; lEvent = lParser.next()) {
				if (lEvent == XmlPullParser.START_TAG) {
					if (lParser.getDepth() == 1) {
						lIsFeed = "feed".equals(lParser.getName());
					} else if ("entry".equals(lParser.getName()) && gATOMNAMESPACE.equals(lParser.getNamespace())) {
						lRow = new LinkedHashMap<String, String>();
					} else if (lRow != null && gGSXNAMESPACE.equals(lParser.getNamespace())) {
						lRow.put(lParser.getName(), lParser.nextText());
					}
				} else if (lEvent == XmlPullParser.END_TAG && lRow != null && "entry".equals(lParser.getName())) {
					if (lRows++ == 0) {
						pHeaders.addAll(lRow.keySet());
					}
					for (String lName : pHeaders) {
						String lValue = lRow.get(lName);
						pValues.add(lValue == null ? "" : lValue);
					}
					lRow = null;
				}
			}
			if (!lIsFeed) {
				pHeaders.clear();
				pValues.clear();
				return -1;
			}
			return lRows > 0 ? 1 : 2;
		} catch (Exception e) {
			pHeaders.clear();
			pValues.clear();
			return -1;
		}
	}

	/** Writes the answer pText into the cache file pName; a failure only loses the copy. */
	private static void keep(String pName, String pText) {
		try {
			Files.write(new File(svFileSystem.getFullPath(pName)).toPath(), pText.getBytes("UTF-8"));
		} catch (Exception e) {
		}
	}

	/** The answer kept in the cache file pName, null when there is none. */
	private static String readKept(String pName) {
		try {
			return new String(Files.readAllBytes(new File(svFileSystem.getFullPath(pName)).toPath()), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] readAll(InputStream pIn) throws IOException {
		ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		byte[] lBuffer = new byte[8192];
		for (int lRead = pIn.read(lBuffer); lRead != -1; lRead = pIn.read(lBuffer)) {
			lOut.write(lBuffer, 0, lRead);
		}
		return lOut.toByteArray();
	}

	private static String escapeXML(String pValue) {
		if (pValue == null) {
			return "";
		}
		return pValue.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}
}
