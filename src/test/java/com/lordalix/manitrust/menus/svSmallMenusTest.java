/*
 * Robolectric tests for the options, offline and asset menus. Each checks which numbered buttons
 * are hidden and which screen or action the others start. The options test also follows the survey
 * button into its question screen and checks that button 3 deletes the application directory.
 */
package com.lordalix.manitrust.menus;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.manitrust.hr.svAddReference;
import com.lordalix.manitrust.offline.svOfflineAddress;
import com.lordalix.manitrust.offline.svOfflineUpdateStock;
import com.lordalix.manitrust.svActivity.svQuestionAnswer;
import com.lordalix.manitrust.template.svPhotograph;
import com.lordalix.manitrust.utilities.svFileSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class svSmallMenusTest extends svMenuTestBase {

    @Test
    public void optionsOpenOfflineUpdateAndSurveysAndClearTheAppDirectory() throws Exception {
        loginAs("1001", "TSM");
        seed("questionanswer", "TrainingEvaluation", "question", "Was the training useful?");
        Activity lMenu = Robolectric.buildActivity(svOptionsMenu.class).setup().get();
        // Buttons 4 and 6 to 12 must be hidden before button 1 opens the offline menu.
        assertEquals(svOfflineMenu.class.getName(), screen(click(lMenu, 1, 4, 6, 7, 8, 9, 10, 11, 12)));
        assertEquals(Intent.ACTION_VIEW, click(lMenu, 2).getAction());
        Intent lSurvey = click(lMenu, 5);
        assertEquals(svQuestionAnswer.class.getName(), screen(lSurvey));
        Activity lScreen = Robolectric.buildActivity(svQuestionAnswer.class, lSurvey).setup().get();
        waitFor(() -> shownHtml(lScreen).contains("Was the training useful?"));

        File lDirectory = new File(svFileSystem.getApplicationDirectory());
        // Placing a file in the directory means the delete must remove contents, not just an empty
        // folder.
        assertTrue(new File(lDirectory, "kept.xml").createNewFile());
        // Button 3 starts no screen. The directory is removed in the background, hence the wait.
        assertNull(click(lMenu, 3));
        waitFor(() -> !lDirectory.exists());
    }

    @Test
    public void offlineOpensScanStockAndSaveLocation() {
        Activity lMenu = Robolectric.buildActivity(svOfflineMenu.class).setup().get();
        assertEquals(svOfflineUpdateStock.class.getName(), screen(click(lMenu, 1, 3, 4, 5, 6, 7, 8, 9)));
        assertEquals(svOfflineAddress.class.getName(), screen(click(lMenu, 2)));
    }

    @Test
    public void assetOpensReferenceAndResigned() {
        Activity lMenu = Robolectric.buildActivity(svAssetMenu.class).setup().get();
        assertEquals(svAddReference.class.getName(), screen(click(lMenu, 1, 3, 6, 9)));
        assertEquals(svPhotograph.class.getName(), screen(click(lMenu, 5)));
    }
}
