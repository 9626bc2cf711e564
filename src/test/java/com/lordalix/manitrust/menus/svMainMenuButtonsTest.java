/*
 * Robolectric tests for the admin main menu. The first test clicks the numbered buttons and two
 * text views and checks what each starts. It then waits for the background device log rows keyed
 * by the user code. The second test drives the profile picture chooser through camera and gallery
 * results. It uses PNGs of known width to tell which bitmap the image view shows, and checks that
 * a gallery cursor with no row is still closed.
 */
package com.lordalix.manitrust.menus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.utilities.svFileSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class svMainMenuButtonsTest extends svMenuTestBase {

    private svMainMenuAdmin start() {
        loginAs("1001", "TSM", "outletname", "na", "srvversion", "1.0");
        return Robolectric.buildActivity(svMainMenuAdmin.class).setup().get();
    }

    /**
     * Writes a PNG 20 pixels high. Its width is the only thing the tests compare, so each picture
     * is told apart by pWidth.
     */
    private static void picture(String pPath, int pWidth) throws Exception {
        FileOutputStream lOut = new FileOutputStream(pPath);
        Bitmap.createBitmap(pWidth, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, lOut);
        lOut.close();
    }

    @Test
    public void buttonsOpenTheirScreensAndLinksAndTheDeviceIsRecorded() {
        svMainMenuAdmin lMenu = start();
        assertEquals(svOptionsMenu.class.getName(), screen(click(lMenu, 13)));
        assertEquals(svMessengerMenu.class.getName(), screen(click(lMenu, 15)));
        // Parallel arrays: the button at each index of lLinks must start an ACTION_VIEW intent for
        // the URL constant at the same index of lUrls.
        int[] lLinks = {11, 14, 9, 12, 10};
        String[] lUrls = {svServerPaths.APP_NEWS_URL, svServerPaths.APP_PLAYSTORE_URL, svServerPaths.APP_TWITTER_URL,
                svServerPaths.APP_WEBSITE_URL, svServerPaths.APP_FACEBOOK_URL};
        for (int i = 0; i < lLinks.length; i++) {
            Intent lView = click(lMenu, lLinks[i]);
            assertEquals(Intent.ACTION_VIEW + " " + lUrls[i], lView.getAction() + " " + lView.getDataString());
        }
        // For this user, buttons 1 to 8 must start nothing.
        for (int i = 1; i <= 8; i++) assertNull(click(lMenu, i));
        lMenu.findViewById(R.id.txtSelector).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.lordalix.manitrust", shadowOf(lMenu).getNextStartedActivity().getDataString());
        lMenu.findViewById(R.id.txt_option_text).performClick();
        Intent lShow = shadowOf(lMenu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " image/*", lShow.getAction() + " " + lShow.getType());
        assertEquals(svFileSystem.getFullPath("profile1001.jpg"), lShow.getData().getPath());
        // The device record is posted in the background, so the test waits for a row in each log
        // sheet before reading its code column.
        waitFor(() -> !gStub.rows("SHEET_ID_GCM_LOG", "1").isEmpty());
        assertEquals("1001", gStub.rows("SHEET_ID_GCM_LOG", "1").get(0).get("code"));
        waitFor(() -> !gStub.rows("SHEET_ID_SERVER_LOG", "1").isEmpty());
        assertEquals("1001", gStub.rows("SHEET_ID_SERVER_LOG", "1").get(0).get("code"));
    }

    @Test
    public void profilePictureFromCameraOrGallery() throws Exception {
        svMainMenuAdmin lMenu = start();
        ImageView lImage = (ImageView) lMenu.findViewById(R.id.img_option_imageviewt);
        String lProfile = svFileSystem.getFullPath("profile1001.jpg");

        // In the "Add Photo!" chooser, item 0 starts the camera and item 1 the gallery.
        lImage.performClick();
        ShadowAlertDialog lChooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Add Photo!", lChooser.getTitle().toString());
        lChooser.clickOnItem(0);
        Intent lCamera = shadowOf(lMenu).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, lCamera.getAction());
        // The camera writes straight into the profile file. So the test writes a 31-pixel-wide PNG
        // there before returning RESULT_OK, and width 31 afterwards shows the menu reloaded that
        // file.
        assertEquals(lProfile, ((Uri) lCamera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        picture(lProfile, 31);
        shadowOf(lMenu).receiveResult(lCamera, Activity.RESULT_OK, null);
        assertEquals(31, ((BitmapDrawable) lImage.getDrawable()).getBitmap().getWidth());

        String lPicked = context().getCacheDir() + "/picked.png";
        picture(lPicked, 47);
        lImage.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent lGallery = shadowOf(lMenu).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, lGallery.getAction());
        Uri lUri = Uri.parse("content://gallery/7");
        // The fake cursor answers only the MediaStore DATA column, at index 0, with the picked
        // file's path; that is how the menu finds the file behind the content URI.
        shadowOf(lMenu.getContentResolver()).setCursor(lUri, new BaseCursor() {
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String pName) { return MediaStore.Images.Media.DATA.equals(pName) ? 0 : -1; }
            public String getString(int pIndex) { return lPicked; }
            public void close() { }
        });
        shadowOf(lMenu).receiveResult(lGallery, Activity.RESULT_OK, new Intent().setData(lUri));
        assertEquals(47, ((BitmapDrawable) lImage.getDrawable()).getBitmap().getWidth());
        // The gallery result must copy the picked file's bytes into the profile file, not just
        // display the picture.
        assertArrayEquals(Files.readAllBytes(Paths.get(lPicked)), Files.readAllBytes(Paths.get(lProfile)));

        // A one-element array lets the anonymous cursor record that close was called.
        boolean[] lClosed = {false};
        Uri lNoRow = Uri.parse("content://gallery/8");
        shadowOf(lMenu.getContentResolver()).setCursor(lNoRow, new BaseCursor() {
            public boolean moveToFirst() { return false; }
            public int getColumnIndex(String pName) { return 0; }
            public void close() { lClosed[0] = true; }
        });
        lImage.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(lMenu).receiveResult(shadowOf(lMenu).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(lNoRow));
        // Even when moveToFirst finds no row, the menu must still close the cursor.
        assertTrue(lClosed[0]);
    }
}
