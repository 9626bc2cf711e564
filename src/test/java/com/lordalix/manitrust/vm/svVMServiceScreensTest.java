/*
 * Robolectric tests of the VM subcategory, VM visit capture, VM photo options, POS request and
 * service request screens. Network calls go to the server named by the sheets.server system
 * property, normally gStub's URL. Shared helpers write JPEG files, read the status field, type
 * into views and tap after five idle seconds. Others answer the file chooser, wait for a screen's
 * last view and fetch the single posted row with its exact columns. Failure cases point
 * sheets.server at a port with no listener or one that drops connections, then point it back at
 * gStub before retrying.
 */
package com.lordalix.manitrust.vm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.service.svServiceRequest;
import com.lordalix.manitrust.svStubTestBase;
import com.lordalix.manitrust.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class svVMServiceScreensTest extends svStubTestBase {

    /**
     * Creates missing parent folders so camera paths under new folders can be written; JPEG
     * quality 90.
     */
    private File picture(File pFile, int pWidth, int pHeight) throws IOException {
        pFile.getParentFile().mkdirs();
        try (FileOutputStream lOut = new FileOutputStream(pFile)) {
            Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, lOut);
        }
        return pFile;
    }

    /**
     * txtMessageStatus is where each screen reports its outcome; most waits compare against it
     * exactly.
     */
    private String status(Activity pScreen) {
        return ((EditText) pScreen.findViewById(R.id.txtMessageStatus)).getText().toString();
    }

    private void text(Activity pScreen, int pId, String pText) {
        ((TextView) pScreen.findViewById(pId)).setText(pText);
    }

    /** Taps pId some seconds after the last tap (the screens drop quick repeats) and waits for pStatus. */
    private void tap(Activity pScreen, int pId, String pStatus) {
        // idleFor runs due main-thread tasks while moving the looper clock five seconds on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        pScreen.findViewById(pId).performClick();
        // A null pStatus taps without waiting, for taps whose result is an started activity rather
        // than a status.
        if (pStatus != null) waitFor(() -> status(pScreen).equals(pStatus));
    }

    /** Taps the file button, hands pFile back as the file picker would and waits for its path in pPathId. */
    private void pick(Activity pScreen, int pButtonId, int pPathId, File pFile) {
        pScreen.findViewById(pButtonId).performClick();
        // The button starts a chooser for a result; the real request is the intent wrapped in its
        // EXTRA_INTENT.
        ShadowActivity.IntentForResult lChooser = shadowOf(pScreen).getNextStartedActivityForResult();
        Intent lAsked = lChooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT + " image/*", lAsked.getAction() + " " + lAsked.getType());
        shadowOf(pScreen).receiveResult(lChooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pFile)));
        waitFor(() -> ((TextView) pScreen.findViewById(pPathId)).getText().toString().equals(pFile.getPath()));
    }

    /**
     * Waits until pLastId can be found, so callers may address any view up to that id.
     */
    private <T extends Activity> T start(Class<T> pClass, int pLastId) {
        T lScreen = Robolectric.buildActivity(pClass).setup().get();
        waitFor(() -> lScreen.findViewById(pLastId) != null);
        return lScreen;
    }

    private Map<String, String> onlyRow(String pKey, String pSheet, String... pColumns) {
        List<Map<String, String>> lRows = gStub.rows(pKey, pSheet);
        assertEquals(1, lRows.size());
        // Compares the row's keys in order, so a missing, extra or reordered column fails as well
        // as a wrong value.
        assertEquals(Arrays.asList(pColumns), List.copyOf(lRows.get(0).keySet()));
        return lRows.get(0);
    }

    @Test
    public void subCategoryListsTheCodesSavesTheTappedOneAndHandsTheShrunkPhotoOn() throws Exception {
        loginAs("1001", "TSM");
        // Written before the screen is built so it is present when the screen starts.
        prefs().edit().putInt("VMCATPOS", 1).commit();
        seed("SHEET_ID_VM_CODES", "3", "code", "GSB-A", "name", "First");
        seed("SHEET_ID_VM_CODES", "3", "code", "GSB-B", "name", "Second");
        svVMSubCategory lScreen = Robolectric.buildActivity(svVMSubCategory.class).setup().get();
        // Next becomes enabled once the codes are shown; the empty-sheet test expects it hidden
        // instead.
        waitFor(() -> lScreen.findViewById(R.id.btn_stock_update).isEnabled());
        ListView lList = lScreen.findViewById(102);
        assertEquals(2, lList.getCount());
        assertEquals("GSB-B", lList.getItemAtPosition(1));
        // Selects the item at position 1, GSB-B, which Next must save as VMSUBCATEGORY.
        lList.performItemClick(lList.getAdapter().getView(1, null, lList), 1, 1);
        tap(lScreen, R.id.btn_stock_update, null);
        assertEquals("GSB-B", prefs().getString("VMSUBCATEGORY", ""));
        ShadowActivity.IntentForResult lCamera = shadowOf(lScreen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.intent.getAction());
        // The camera is started for a result with request code 3.
        assertEquals(3, lCamera.requestCode);
        String lPath = ((Uri) lCamera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // The photo path is today's yyyyMMdd date with .jpg, inside a manitrust folder.
        assertTrue(lPath, lPath.endsWith("/manitrust/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".jpg"));
        picture(new File(lPath), 400, 300);
        shadowOf(lScreen).receiveResult(lCamera.intent, Activity.RESULT_OK, null);
        Intent lVisit = shadowOf(lScreen).getNextStartedActivity();
        assertEquals(svCameraActivityVM.class.getName(), lVisit.getComponent().getClassName());
        assertEquals(lPath, lVisit.getStringExtra("CameraPath"));
        // The 400 by 300 picture at that path now decodes 150 pixels high, so the screen rewrote
        // the file in place at half height.
        assertEquals(150, BitmapFactory.decodeFile(lPath).getHeight());
    }

    @Test
    public void subCategoryOnAnEmptySheetSaysSoHidesNextAndStaysUp() {
        loginAs("1001", "TSM");
        svVMSubCategory lScreen = Robolectric.buildActivity(svVMSubCategory.class).setup().get();
        waitFor(() -> lScreen.findViewById(R.id.btn_stock_update).getVisibility() == View.GONE);
        assertEquals("No Data Found.", status(lScreen));
        // The screen stays open so the status message remains visible.
        assertFalse(lScreen.isFinishing());
    }

    /**
     * Starts the capture screen the way the subcategory screen does, with the photo path in
     * CameraPath.
     */
    private svCameraActivityVM startVisit(File pPhoto) {
        Intent lIntent = new Intent(context(), svCameraActivityVM.class).putExtra("CameraPath", pPhoto.getPath());
        return Robolectric.buildActivity(svCameraActivityVM.class, lIntent).setup().get();
    }

    /** The columns of a VM visit row, in the order the capture screen posts them. */
    static final String[] VISIT_COLUMNS = {"visitcode", "category", "subcategory", "code", "uin", "date", "time", "outlet",
            "outletcode", "modifiedtime", "imei", "image", "location"};

    private boolean ticked(Activity pScreen, int pId) {
        return ((CheckBox) pScreen.findViewById(pId)).isChecked();
    }

    @Test
    public void visitCaptureUploadsThePhotoAddsTheVisitRowAndCompletes() throws Exception {
        // Supplies the saved subcategory, outlet code and name, and the location parts that the
        // row must carry.
        loginAs("1001", "TSM", "VMSUBCATEGORY", "GSB-B", "dooutletcode", "OC7", "dooutletname", "Store 7",
                "Latitude", "12.5", "Longitude", "77.1", "Accuracy", "9");
        File lPhoto = picture(new File(context().getCacheDir(), "visit.jpg"), 200, 100);
        byte[] lBytes = Files.readAllBytes(lPhoto.toPath());
        svCameraActivityVM lScreen = startVisit(lPhoto);
        // Retry turning GONE is the sign that every step finished.
        waitFor(() -> lScreen.findViewById(R.id.btn_camera_retry).getVisibility() == View.GONE);
        assertEquals("Completed.", status(lScreen));
        // One box per finished step; all four must be ticked.
        for (int lBox : new int[] {R.id.chk_camera_sending_photograph, R.id.chk_camera_attendance, R.id.chk_camera_ess, R.id.chk_camera_message})
            assertTrue(ticked(lScreen, lBox));
        Map<String, String> lRow = onlyRow("SPREADSHEET_ID", "1", VISIT_COLUMNS);
        assertTrue(lRow.get("visitcode"), lRow.get("visitcode").matches("A1001\\d{14}A"));
        // code repeats the uin, and image is the link to upload1, the first id the stub gives out.
        assertEquals(Arrays.asList("error", "GSB-B", "1001", "1001", svUtilities.getCompleteDate(), "Store 7", "OC7", "0",
                "https://drive.google.com/open?id=upload1", "12.5,77.1,9"),
                Arrays.asList(lRow.get("category"), lRow.get("subcategory"), lRow.get("code"), lRow.get("uin"),
                        lRow.get("date"), lRow.get("outlet"), lRow.get("outletcode"), lRow.get("modifiedtime"),
                        lRow.get("image"), lRow.get("location")));
        assertArrayEquals(lBytes, gStub.getUpload("upload1"));
    }

    @Test
    public void visitCaptureWithNoSavedCodeAsksToLoginAgainAndSendsNothing() throws Exception {
        // No login, so no saved code; the screen must stop before any network call.
        startVisit(picture(new File(context().getCacheDir(), "visit.jpg"), 200, 100));
        // Lets the screen show its alert before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please logout and login again.Your system needs some updated values.",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(0, gStub.rows("SPREADSHEET_ID", "1").size());
    }

    @Test
    public void visitCaptureOffersRetryWhenTheUploadFailsAndRetryGoesOn() throws Exception {
        loginAs("1001", "TSM");
        int lDeadPort;
        // Binds a free loopback port and closes it when the try ends, leaving lDeadPort with no
        // listener.
        try (ServerSocket lSocket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            lDeadPort = lSocket.getLocalPort();
        }
        System.setProperty("sheets.server", "http://127.0.0.1:" + lDeadPort);
        svCameraActivityVM lScreen = startVisit(picture(new File(context().getCacheDir(), "visit.jpg"), 200, 100));
        // The upload fails first, so the sending box stays clear and retry becomes enabled.
        waitFor(() -> status(lScreen).equals("Unable to send photo.Please Try Again."));
        waitFor(() -> lScreen.findViewById(R.id.btn_camera_retry).isEnabled());
        assertFalse(ticked(lScreen, R.id.chk_camera_sending_photograph));
        // Retry must read the property again, now pointing at the stub.
        System.setProperty("sheets.server", gStub.getUrl());
        lScreen.findViewById(R.id.btn_camera_retry).performClick();
        waitFor(() -> lScreen.findViewById(R.id.btn_camera_retry).getVisibility() == View.GONE);
        assertTrue(ticked(lScreen, R.id.chk_camera_sending_photograph) && ticked(lScreen, R.id.chk_camera_attendance));
        assertEquals(1, gStub.rows("SPREADSHEET_ID", "1").size());
    }

    @Test
    public void visitCaptureRecreatedAfterTheUploadGoesOnFromTheRowAndOffersRetryWhenItIsNotAdded() throws Exception {
        loginAs("1001", "TSM");
        // Saved state as if the photo were already sent: CurrentState 1 with the photo's URLPath.
        // The recreated screen therefore resumes at adding the row.
        Bundle lSaved = new Bundle();
        lSaved.putString("CameraPath", new File(context().getCacheDir(), "sent.jpg").getPath());
        lSaved.putString("URLPath", "https://drive.google.com/open?id=upload7");
        lSaved.putInt("CurrentState", 1);
        // Port 1 on loopback is expected to refuse, so adding the row fails.
        System.setProperty("sheets.server", "http://127.0.0.1:1");
        svCameraActivityVM lScreen = Robolectric.buildActivity(svCameraActivityVM.class).setup(lSaved).get();
        waitFor(() -> status(lScreen).equals("Unable to update data.Please Try Again."));
        assertTrue(lScreen.findViewById(R.id.btn_camera_retry).isEnabled());
        assertFalse(ticked(lScreen, R.id.chk_camera_attendance));
        System.setProperty("sheets.server", gStub.getUrl());
        lScreen.findViewById(R.id.btn_camera_retry).performClick();
        waitFor(() -> lScreen.findViewById(R.id.btn_camera_retry).getVisibility() == View.GONE);
        // The row reuses the saved link rather than a new upload.
        assertEquals("https://drive.google.com/open?id=upload7", onlyRow("SPREADSHEET_ID", "1", VISIT_COLUMNS).get("image"));
        // A null upload1 shows that the photo was not sent again.
        assertEquals(null, gStub.getUpload("upload1"));
    }

    @Test
    public void photoOptionsSendThePickedPhotoWithTypeRemarksAndAlbum() throws Exception {
        loginAs("12345", "TSM", "outletcode", "OC9");
        svVMOptions lScreen = start(svVMOptions.class, 111);
        ((Spinner) lScreen.findViewById(102)).setSelection(3);
        text(lScreen, 105, "New poster up");
        File lPhoto = picture(new File(context().getCacheDir(), "poster.jpg"), 300, 200);
        pick(lScreen, 110, 111, lPhoto);
        tap(lScreen, R.id.btn_stock_update, "Photo Added");
        Map<String, String> lRow = onlyRow("vmpictures", "data", "type", "tag", "outletcode", "remarks", "album", "image",
                "date", "time");
        // album is compared as a literal value.
        assertEquals(Arrays.asList("POSTER", "OC9", "New poster up", "vmPOSTER_a5a", "https://drive.google.com/open?id=upload1"),
                Arrays.asList(lRow.get("type"), lRow.get("outletcode"), lRow.get("remarks"), lRow.get("album"), lRow.get("image")));
        assertArrayEquals(Files.readAllBytes(lPhoto.toPath()), gStub.getUpload("upload1"));
    }

    @Test
    public void photoOptionsRefuseNoPhotoShortRemarksAWordCodeAndAHugePhoto() throws Exception {
        loginAs("12345", "TSM");
        svVMOptions lScreen = start(svVMOptions.class, 111);
        // With no photo and short remarks, the photo check reports first.
        text(lScreen, 105, "ab");
        tap(lScreen, R.id.btn_stock_update, "Enter Photo.");
        pick(lScreen, 110, 111, picture(new File(context().getCacheDir(), "small.jpg"), 300, 200));
        tap(lScreen, R.id.btn_stock_update, "Enter Remarks.");
        text(lScreen, 105, "Fine");
        // Logging in again as E12 while the screen is open must make the same otherwise valid tap
        // fail with Unable to update data.
        loginAs("E12", "TSM");
        tap(lScreen, R.id.btn_stock_update, "Unable to update data.");
        loginAs("12345", "TSM");
        // A width of 2049 pixels is refused even with a height of only 16.
        pick(lScreen, 110, 111, picture(new File(context().getCacheDir(), "huge.jpg"), 2049, 16));
        tap(lScreen, R.id.btn_stock_update, "Photo Selected is very large.Select Smaller Image.");
        assertTrue(gStub.rows("vmpictures", "data").isEmpty());
        assertEquals(null, gStub.getUpload("upload1"));
    }

    /**
     * POS spinners sit at 102 + 3i, one per item, in the order sis, flange, signage, brochure,
     * anyotherpos.
     */
    private void setPosItems(Activity pScreen, int... pChoices) {
        for (int i = 0; i < pChoices.length; i++) ((Spinner) pScreen.findViewById(102 + 3 * i)).setSelection(pChoices[i]);
    }

    @Test
    public void posRequestAddsTheRequestedRow() {
        loginAs("1001", "TSM", "outletcode", "OC3", "outletname", "Store 3");
        // sssid is expected back as the tl column.
        prefs().edit().putInt("sssid", 77).commit();
        svAddVMRequest lScreen = start(svAddVMRequest.class, 117);
        // Per the asserted row: 0 is No Requirement, 1 is Required New, 2 is To Be Replaced.
        setPosItems(lScreen, 1, 2, 0, 1, 2);
        text(lScreen, 117, "Flange torn");
        tap(lScreen, R.id.btn_stock_update, "Data Updated.Thanks.");
        Map<String, String> lRow = onlyRow("YOUR_SPREADSHEET_ID", "1", "uniquecode", "uin", "tl", "outletcode", "outletname",
                "date", "time", "sis", "flange", "signage", "brochure", "anyotherpos", "remarks", "status", "closure",
                "modifiedtime");
        assertTrue(lRow.get("uniquecode"), lRow.get("uniquecode").matches("A1001\\d{14}A"));
        assertEquals(Arrays.asList("1001", "77", "OC3", "Store 3", "Required New", "To Be Replaced", "No Requirement",
                "Required New", "To Be Replaced", "Flange torn", "Requested", "NO", "0"),
                Arrays.asList(lRow.get("uin"), lRow.get("tl"), lRow.get("outletcode"), lRow.get("outletname"),
                        lRow.get("sis"), lRow.get("flange"), lRow.get("signage"), lRow.get("brochure"),
                        lRow.get("anyotherpos"), lRow.get("remarks"), lRow.get("status"), lRow.get("closure"),
                        lRow.get("modifiedtime")));
    }

    @Test
    public void posRequestWantsRemarksAndGivesUpAfterFourFailedTries() throws Exception {
        loginAs("1001", "TSM");
        svAddVMRequest lScreen = start(svAddVMRequest.class, 117);
        // A one-letter remark is refused before anything is sent.
        text(lScreen, 117, "N");
        tap(lScreen, R.id.btn_stock_update, "Add Remarks.Put 'None' is no remarks");
        AtomicInteger lTries = new AtomicInteger();
        // Loopback server with a backlog of 10; each connection is accepted, closed at once and
        // counted, so every try the screen makes fails.
        try (ServerSocket lDropper = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try {
                    while (true) {
                        // accept throws once the try closes the socket, and the empty catch ends
                        // the thread.
                        lDropper.accept().close();
                        lTries.incrementAndGet();
                    }
                } catch (IOException e) {
                }
            }).start();
            System.setProperty("sheets.server", "http://127.0.0.1:" + lDropper.getLocalPort());
            text(lScreen, 117, "None");
            tap(lScreen, R.id.btn_stock_update, "Unable to add data..");
        }
        // Exactly four connections were made before the screen gave up.
        assertEquals(4, lTries.get());
        assertTrue(gStub.rows("YOUR_SPREADSHEET_ID", "1").isEmpty());
    }

    @Test
    public void serviceRequestUploadsTheFileAndAddsTheRowWithItsLink() throws Exception {
        loginAs("1001", "TSM", "outletcode", "OC3", "outletname", "Store 3");
        // 108 is the remarks field, the last view the tests address.
        svServiceRequest lScreen = start(svServiceRequest.class, 108);
        text(lScreen, 102, "JC-42");
        text(lScreen, 108, "Screen cracked");
        File lCopy = picture(new File(context().getCacheDir(), "invoice.jpg"), 300, 200);
        // 104 opens the file chooser and 105 shows the picked path.
        pick(lScreen, 104, 105, lCopy);
        tap(lScreen, R.id.btn_stock_update, "Document Added");
        Map<String, String> lRow = onlyRow("SHEET_ID_SERVICE_REQUEST", "1", "uniquecode", "uin", "tl", "outletcode",
                "outletname", "date", "time", "jobcard", "remarks", "status", "closure", "modifiedtime", "path");
        assertEquals(Arrays.asList("1001", "OC3", "JC-42", "Screen cracked", "Requested", "https://drive.google.com/open?id=upload1"),
                Arrays.asList(lRow.get("uin"), lRow.get("outletcode"), lRow.get("jobcard"), lRow.get("remarks"),
                        lRow.get("status"), lRow.get("path")));
        assertArrayEquals(Files.readAllBytes(lCopy.toPath()), gStub.getUpload("upload1"));
    }

    @Test
    public void serviceRequestWantsJobCardRemarksAFileAndNoHugeOne() throws Exception {
        loginAs("1001", "TSM");
        svServiceRequest lScreen = start(svServiceRequest.class, 108);
        // A one-letter job card number is refused first.
        text(lScreen, 102, "J");
        tap(lScreen, R.id.btn_stock_update, "Enter Job Card No.");
        text(lScreen, 102, "JC-1");
        text(lScreen, 108, "x");
        tap(lScreen, R.id.btn_stock_update, "Add Remarks.Put 'None' is no remarks");
        text(lScreen, 108, "None");
        tap(lScreen, R.id.btn_stock_update, "Enter Invoice Copy Photo.");
        // A height of 1537 pixels is refused even with a width of only 16.
        pick(lScreen, 104, 105, picture(new File(context().getCacheDir(), "huge.jpg"), 16, 1537));
        tap(lScreen, R.id.btn_stock_update, "Document Selected is very large.Select Smaller Image.");
        // None of the refused taps may add a row.
        assertTrue(gStub.rows("SHEET_ID_SERVICE_REQUEST", "1").isEmpty());
    }
}
