/*
 * Robolectric tests for the CDIT sales form. open seeds a product sheet with products, categories
 * and SKUs, starts the screen with a Sales or Sampling type, and waits for the cascading spinners
 * to fill. addSale fills the entry fields by computed view ids and taps Add Sale. The tests check
 * the posted row in the sales or sampling sheet, a sale after recreate, each validation message, a
 * failed post and a sale posted with zeros.
 */
package com.lordalix.manitrust.sales;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.svStubTestBase;
import com.lordalix.manitrust.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svCDITSalesTest extends svStubTestBase {

    /**
     * Kept so a test can recreate the same activity after open returns.
     */
    private ActivityController<svCDITSales> gController;

    private svCDITSales open(String pType) {
        loginAs("1001", "TSM", "employeeid", "E1", "outletcode", "OUT01", "apmname", "APM1");
        // Radio is marked inactive and "Select Option" is seeded as a product. The wait below then
        // proves that inactive products are dropped and the list is sorted.
        for (String lProduct : new String[] {"Television", "Radio", "Select Option", "Air Conditioner"})
            seed("PRODUCT_SHEET_ID", "1", "product", lProduct, "active", lProduct.equals("Radio") ? "no" : "yes");
        seed("PRODUCT_SHEET_ID", "2", "product", "Television", "category", "Smart TV", "active", "yes");
        seed("PRODUCT_SHEET_ID", "2", "product", "Television", "category", "LED TV", "active", "yes");
        seed("PRODUCT_SHEET_ID", "2", "product", "Air Conditioner", "category", "Split AC", "active", "yes");
        seed("PRODUCT_SHEET_ID", "3", "product", "LED TV", "sku", "TV43", "mrp", "300", "active", "yes");
        seed("PRODUCT_SHEET_ID", "3", "product", "LED TV", "sku", "TV32", "mrp", "200", "active", "yes");
        seed("PRODUCT_SHEET_ID", "3", "product", "Split AC", "sku", "AC15", "mrp", "350", "active", "yes");
        gController = Robolectric.buildActivity(svCDITSales.class,
                new Intent(context(), svCDITSales.class).putExtra("type", pType)).setup();
        final svCDITSales lScreen = gController.get();
        // Spinner 102 holds products, 105 the selected product's categories, 108 its SKUs as
        // sku---mrp, and text 111 the chosen MRP. With Air Conditioner first, that gives Split AC,
        // AC15 and 350.
        waitFor(() -> items(lScreen, 102).equals("Air Conditioner|Select Option|Television|")
                && items(lScreen, 105).equals("Split AC|") && items(lScreen, 108).equals("AC15---350|")
                && text(lScreen, 111).equals("350"));
        return lScreen;
    }

    private static String items(svCDITSales pScreen, int pId) {
        Spinner lSpinner = (Spinner) pScreen.findViewById(pId);
        StringBuilder lItems = new StringBuilder();
        // Each item gets a trailing "|", so an empty spinner gives "" and a single item gives
        // "item|".
        for (int i = 0; i < lSpinner.getCount(); i++) lItems.append(lSpinner.getItemAtPosition(i)).append("|");
        return lItems.toString();
    }

    private static String text(svCDITSales pScreen, int pId) {
        return ((TextView) pScreen.findViewById(pId)).getText().toString();
    }

    /** Fills quantity, amount, serial, invoice and mobile (null keeps a cell) and taps Add Sale. */
    private void addSale(final svCDITSales pScreen, String... pCells) {
        // Field ids step by 3 from 114: quantity 114, amount 117, serial 120, invoice 123, mobile
        // 126.
        for (int i = 0; i < pCells.length; i++) if (pCells[i] != null) ((EditText) pScreen.findViewById(114 + 3 * i)).setText(pCells[i]);
        // The tap is made only once the screen's bValidating flag has cleared.
        waitFor(() -> !pScreen.bValidating);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(9));
        pScreen.findViewById(R.id.btn_stock_update).performClick();
    }

    private void expectStatus(final svCDITSales pScreen, String pStatus) {
        waitFor(() -> text(pScreen, R.id.txtMessageStatus).equals(pStatus));
    }

    private void expectDialog(String pMessage) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(pMessage, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void addSalePostsTheChosenSkuToTheSalesFeed() {
        final svCDITSales lScreen = open("Sales");
        ((Spinner) lScreen.findViewById(102)).setSelection(2);
        // Position 2 is Television, whose categories sort to LED TV and Smart TV. Its SKUs are
        // TV32 and TV43, and position 1 then picks TV43 with MRP 300.
        waitFor(() -> items(lScreen, 105).equals("LED TV|Smart TV|") && items(lScreen, 108).equals("TV32---200|TV43---300|"));
        ((Spinner) lScreen.findViewById(108)).setSelection(1);
        waitFor(() -> text(lScreen, 111).equals("300"));
        addSale(lScreen, "2", "550", "SN1", "77", "9876543210");
        expectDialog("Your Sale has been Updated Successfully.");
        assertEquals(1, gStub.rows("SALES_SHEET_ID", "1").size());
        Map<String, String> lRow = gStub.rows("SALES_SHEET_ID", "1").get(0);
        // The posted columns must come in this exact order, so the keys are compared as a list.
        assertEquals(Arrays.asList("uin", "hoid", "dealer", "date", "time", "product", "category", "sku", "mrp", "quantity",
                "amount", "serialno", "invoiceno", "mobile", "tlid", "apmid", "access", "accepted", "scanned", "modifiedtime"),
                Arrays.asList(lRow.keySet().toArray()));
        // The time of day differs between runs, so it is dropped before the values are compared.
        lRow.remove("time");
        assertEquals("[1001, E1, OUT01, " + svUtilities.getFormattedDate() + ", Television, LED TV, TV43, 300, 2, 550, SN1, 77,"
                + " 9876543210, -1, APM1, na, YES, NO, 0]", lRow.values().toString());
    }

    @Test
    public void samplingPostsToTheSamplingFeed() {
        svCDITSales lScreen = open("Sampling");
        addSale(lScreen, "1", "350", "SN2", "78", "9876543210");
        expectDialog("Your Sale has been Updated Successfully.");
        assertEquals("AC15", gStub.rows("SAMPLING_SHEET_ID", "1").get(0).get("sku"));
        assertEquals(1, gStub.rows("SAMPLING_SHEET_ID", "1").size());
        // Sampling posts only to the sampling sheet; the sales sheet must stay empty.
        assertTrue(gStub.rows("SALES_SHEET_ID", "1").isEmpty());
    }

    @Test
    public void aRecreatedScreenBuildsItsFormAgainAndStillAddsTheSale() {
        open("Sampling");
        // recreate destroys and rebuilds the activity, so the form must reload its spinners before
        // a sale can be added.
        final svCDITSales lScreen = gController.recreate().get();
        waitFor(() -> items(lScreen, 108).equals("AC15---350|") && text(lScreen, 111).equals("350"));
        addSale(lScreen, "1", "350", "SN4", "80", "9876543210");
        expectDialog("Your Sale has been Updated Successfully.");
        assertEquals("AC15", gStub.rows("SAMPLING_SHEET_ID", "1").get(0).get("sku"));
    }

    @Test
    public void entryRulesStopTheRowOrFillZeroSales() {
        final svCDITSales lScreen = open("Sales");
        ((Spinner) lScreen.findViewById(102)).setSelection(1);
        // Position 1 is "Select Option", which has no categories. Both lower spinners empty, and
        // the tap stops at "Select Category.".
        waitFor(() -> items(lScreen, 105).isEmpty() && items(lScreen, 108).isEmpty());
        addSale(lScreen, "1", "350", "SN3", "79", "9876543210");
        expectStatus(lScreen, "Select Category.");
        ((Spinner) lScreen.findViewById(102)).setSelection(0);
        waitFor(() -> items(lScreen, 108).equals("AC15---350|"));
        // Each case gives quantity, amount, mobile and the expected status, and a null keeps the
        // field's previous value. So quantity stays 2 from the second case on, making the total
        // MRP 700. 349 is one below half of 700, and 841 is one above 700 plus 20 percent, which
        // is 840.
        String[][] lCases = {{"", null, null, "Enter Quantity."}, {"2", "", null, "Enter Amount."},
                {null, "349", null, "More than 50% off."}, {null, "841", null, "More than 20% of MRP."},
                {null, "700", "98765", "Mobile No is too small."}};
        for (String[] lCase : lCases) {
            addSale(lScreen, lCase[0], lCase[1], null, null, lCase[2]);
            expectStatus(lScreen, lCase[3]);
        }
        // None of the rejected entries may reach the sales sheet.
        assertTrue(gStub.rows("SALES_SHEET_ID", "1").isEmpty());
        // Points the sheets client at a server that cannot be reached, so the otherwise valid sale
        // ends with "Unable to update data.". The stub is restored right after.
        System.setProperty("sheets.server", "http://127.0.0.1:1");
        addSale(lScreen, null, null, null, null, "9876543210");
        expectStatus(lScreen, "Unable to update data.");
        System.setProperty("sheets.server", gStub.getUrl());
        // After view 129 is clicked, a sale with every field empty is accepted and posted with 0
        // in quantity, amount, serial, invoice and mobile.
        lScreen.findViewById(129).performClick();
        addSale(lScreen, "", "", "", "", "");
        expectDialog("Your Sale has been Updated Successfully.");
        Map<String, String> lRow = gStub.rows("SALES_SHEET_ID", "1").get(0);
        assertEquals("AC15 350 0 0 0 0 0", lRow.get("sku") + " " + lRow.get("mrp") + " " + lRow.get("quantity") + " "
                + lRow.get("amount") + " " + lRow.get("serialno") + " " + lRow.get("invoiceno") + " " + lRow.get("mobile"));
    }
}
