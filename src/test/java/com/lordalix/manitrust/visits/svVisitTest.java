/*
 * Robolectric tests of the visit entry form. Helpers fill the text fields by view id, set the
 * next-visit date through the DatePickerDialog and answer the camera request with a generated PNG.
 * The update helper taps update and waits for the alert that carries a given message. The first
 * test checks every column of the one posted row and that the uploaded bytes equal the photo file.
 * The second walks the validation messages in order, fixing one field per step, and checks that no
 * row was ever added.
 */
package com.lordalix.manitrust.visits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.svStubTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class svVisitTest extends svStubTestBase {

    /**
     * The saved Latitude, Longitude, Accuracy and Address reappear in the posted row's location
     * and address columns.
     */
    svVisit open() {
        loginAs("1001", "TSM", "Latitude", "12.97", "Longitude", "77.59", "Accuracy", "15.0", "Address", "MG Road");
        return Robolectric.buildActivity(svVisit.class).setup().get();
    }

    /**
     * Form ids come in threes from 101: label at 101 + 3i, control at 102 + 3i, so the four text
     * inputs are 105, 108, 111 and 114.
     */
    static void type(Activity pForm, String pClient, String pMobile, String pEmail, String pPurpose) {
        ((EditText) pForm.findViewById(105)).setText(pClient);
        ((EditText) pForm.findViewById(108)).setText(pMobile);
        ((EditText) pForm.findViewById(111)).setText(pEmail);
        ((EditText) pForm.findViewById(114)).setText(pPurpose);
    }

    /**
     * 117 is the date button; month 0 is January, and the chosen day later appears as the row's
     * nextvisit value.
     */
    static void pickDate(Activity pForm) {
        pForm.findViewById(117).performClick();
        DatePickerDialog lPicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        lPicker.updateDate(2030, 0, 15);
        lPicker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * 120 is the photo button. The first item of its option list must start ACTION_IMAGE_CAPTURE.
     * A PNG of the given size is written to the EXTRA_OUTPUT path, and RESULT_OK is returned with
     * no data, because the image is already at that path.
     */
    static File pickPhoto(Activity pForm, int pWidth, int pHeight) throws Exception {
        pForm.findViewById(120).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent lCamera = shadowOf(pForm).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.getAction());
        File lFile = new File(((Uri) lCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream lOut = new FileOutputStream(lFile)) {
            Bitmap.createBitmap(pWidth, pHeight, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, lOut);
        }
        shadowOf(pForm).receiveResult(lCamera, Activity.RESULT_OK, null);
        return lFile;
    }

    /**
     * Counts dialogs already shown, so only dialogs raised by this tap can match, and moves the
     * shadow clock five seconds before tapping.
     */
    void update(Activity pForm, String pMessage) {
        int lSeen = ShadowDialog.getShownDialogs().size();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        pForm.findViewById(R.id.btn_stock_update).performClick();
        waitFor(() -> {
            // ProgressDialog is skipped because it is an AlertDialog subclass whose message is not
            // the outcome; every other new dialog is read as an AlertDialog and compared exactly.
            for (Dialog lDialog : ShadowDialog.getShownDialogs().subList(lSeen, ShadowDialog.getShownDialogs().size()))
                if (!(lDialog instanceof ProgressDialog) && pMessage.equals(String.valueOf(shadowOf((AlertDialog) lDialog).getMessage())))
                    return true;
            return false;
        });
    }

    @Test
    public void updateUploadsThePhotoAndAddsTheVisit() throws Exception {
        svVisit lForm = open();
        String[] lLabels = {"Type", "Client", "Mobile", "Email", "Purpose", "Next Visit Date", "Photo"};
        for (int i = 0; i < lLabels.length; i++)
            assertEquals(lLabels[i], ((TextView) lForm.findViewById(101 + 3 * i)).getText().toString());
        assertEquals("Select Photo", ((TextView) lForm.findViewById(120)).getText().toString());
        ((Spinner) lForm.findViewById(102)).setSelection(2);
        type(lForm, "Ravi Traders", "9876543210", "ravi@example.com", "Discuss new stock");
        pickDate(lForm);
        File lPhoto = pickPhoto(lForm, 640, 480);
        update(lForm, "New Visit Added");
        // The row is read from worksheet "1" under the empty key.
        assertEquals(1, gStub.rows("", "1").size());
        Map<String, String> lRow = gStub.rows("", "1").get(0);
        // A, then the uin, then 14 digits, then A, e.g. "A1001" followed by 14 digits and a
        // closing "A".
        assertTrue(lRow.get("code"), lRow.get("code").matches("A1001\\d{14}A"));
        assertEquals("1001", lRow.get("uin"));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), lRow.get("date"));
        assertTrue(lRow.get("time"), lRow.get("time").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("", lRow.get("imei"));
        // Latitude, longitude and accuracy from the login, joined by commas with no spaces.
        assertEquals("12.97,77.59,15.0", lRow.get("location"));
        assertEquals("MG Road", lRow.get("address"));
        assertEquals(context().getResources().getStringArray(R.array.visittypes)[2], lRow.get("type"));
        assertEquals("Ravi Traders", lRow.get("name"));
        assertEquals("9876543210", lRow.get("mobile"));
        assertEquals("ravi@example.com", lRow.get("email"));
        assertEquals("Discuss new stock", lRow.get("purpose"));
        assertEquals("#15-Jan-2030", lRow.get("nextvisit"));
        assertEquals("0", lRow.get("modifiedtime"));
        String lLink = lRow.get("visitphoto");
        assertTrue(lLink, lLink.startsWith("https://drive.google.com/open?id="));
        // indexOf("id=") + 3 skips the three characters of "id=", leaving the upload id used to
        // fetch the stored bytes.
        byte[] lSent = gStub.getUpload(lLink.substring(lLink.indexOf("id=") + 3));
        assertArrayEquals(Files.readAllBytes(lPhoto.toPath()), lSent);
    }

    @Test
    public void eachMissingOrShortFieldStopsTheUpdateWithItsMessage() throws Exception {
        svVisit lForm = open();
        // The first tap has every field invalid; each later step corrects only the field just
        // reported. The messages therefore arrive in order: name, mobile, email, purpose, date,
        // photo, then size.
        type(lForm, "Ravi", "987654321", "ravi.example.com", "Talk sale");
        update(lForm, "Enter Name.");
        type(lForm, "Ravi T", "987654321", "ravi.example.com", "Talk sale");
        update(lForm, "Enter mobile.");
        type(lForm, "Ravi T", "9876543210", "ravi.example.com", "Talk sale");
        update(lForm, "Enter email.");
        type(lForm, "Ravi T", "9876543210", "r@example.com", "Talk sale");
        update(lForm, "Pupose needs atleast 10 characters");
        type(lForm, "Ravi T", "9876543210", "r@example.com", "Talk sales");
        update(lForm, "Select Next Visit Date.");
        pickDate(lForm);
        update(lForm, "Please select photo");
        // One side at 1025 pixels is refused whichever side it is, while the first test's 640 by
        // 480 photo passes.
        pickPhoto(lForm, 1025, 100);
        update(lForm, "Big Image.Change Camera resolution manually to less than 2MP.");
        pickPhoto(lForm, 100, 1025);
        update(lForm, "Big Image.Change Camera resolution manually to less than 2MP.");
        // None of the refused taps may add a row.
        assertTrue(gStub.rows("", "1").isEmpty());
    }
}
