package com.lordalix.manitrust.svActivity;

import android.content.Context;

/**
 * Builds an HTML table as a string, row by row, for a report WebView:
 * reset(), then createRow() / add...() / addRow() for each row, then closetable() and getData().
 */
public class svHTMLTable {

	private final boolean gBorder;
	private StringBuilder gData;

	/** pLayoutId names the view the table is shown in; pBorder draws cell borders. */
	public svHTMLTable(Context pContext, int pLayoutId, boolean pBorder) {
		gBorder = pBorder;
		reset();
	}

	/** Drops what was built and opens a new table. */
	public void reset() {
		gData = new StringBuilder(gBorder ? "<table border=\"1\">" : "<table>");
	}

	/** Opens a row. */
	public void createRow() {
		gData.append("<tr>");
	}

	/** Adds a header cell. */
	public void addHView(String pText, int pColor) {
		gData.append("<th style=\"color:").append(toHex(pColor)).append("\">")
				.append(escape(pText)).append("</th>");
	}

	/** Adds a cell. */
	public void addView(String pText, int pColor) {
		gData.append("<td style=\"color:").append(toHex(pColor)).append("\">")
				.append(escape(pText)).append("</td>");
	}

	/** Adds a cell with a link to the place on a map. */
	public void addLocation(double pLatitude, double pLongitude, int pColor) {
		String lPlace = pLatitude + "," + pLongitude;
		gData.append("<td><a style=\"color:").append(toHex(pColor))
				.append("\" href=\"https://maps.google.com/?q=").append(lPlace).append("\">")
				.append(lPlace).append("</a></td>");
	}

	/** Adds a cell showing the image at pURL. */
	public void addImage(String pURL) {
		gData.append("<td><img src=\"").append(escape(pURL)).append("\"/></td>");
	}

	/** Closes the row. */
	public void addRow() {
		gData.append("</tr>");
	}

	/** Closes the table. */
	public void closetable() {
		gData.append("</table>");
	}

	/** The HTML built so far. */
	public String getData() {
		return gData.toString();
	}

	private static String toHex(int pColor) {
		return String.format("#%06X", 0xFFFFFF & pColor);
	}

	private static String escape(String pText) {
		if (pText == null) {
			return "";
		}
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
