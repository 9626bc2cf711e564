/*
 * Shows the main options menu and, on a click, opens an in-app screen, opens a web address with a
 * view intent, or clears the app's data directory. It builds on svOptionTemplateImageMain, so the
 * buttons sit in the main template layout. onCreate hides a divider and labels twelve buttons, and
 * onStockMainClick dispatches on the clicked view's id. The Password case reads the user type
 * through svSharedPref to decide which extras to send.
 */
package com.lordalix.manitrust.menus;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.manitrust.R;
import com.lordalix.manitrust.hr.svResetPassword;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.svActivity.svQuestionAnswer;
import com.lordalix.manitrust.utilities.svFileSystem;
import com.lordalix.manitrust.utilities.svUtilities;
import com.lordalix.manitrust.utils.svSharedPref;

public class svOptionsMenu extends svOptionTemplateImageMain {



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.getString("code", "error");
            prefs.getString("type", "error");
        }
        // viewline4 must exist in the main template layout; otherwise findViewById returns null
        // and this line throws.
        findViewById(R.id.viewline4).setVisibility(View.GONE);
        // Only Offline, Update, Clear and Surveys are shown; the rest are labelled but hidden and
        // disabled because their third argument is false.
        setButtonText(1, "Offline", true,R.drawable.offline);
        setButtonText(2, "Update", true,R.drawable.playstore);
        setButtonText(3, "Clear", true,R.drawable.refresh);
        setButtonText(4, "Videos", false,R.drawable.album);
        setButtonText(5, "Surveys", true,R.drawable.surveycolor);
        setButtonText(6, "Facebook", false,R.drawable.camera);
        setButtonText(7, "Google Play", false,R.drawable.wireless);
        setButtonText(8, "News", false,R.drawable.news);
        setButtonText(9, "Facebook", false,R.drawable.vmparams);
        setButtonText(10, "File Manager", false,R.drawable.cheque);
        setButtonText(11, "Password", false,R.drawable.settings);
        setButtonText(12, "Scanner", false,R.drawable.imei);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View view) {
        super.onAttachedToWindow();
        int id = view.getId();
        Intent lIntent;

        SharedPreferences prefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.getString("code", "error");
            prefs.getString("type", "error");
        }
        svUtilities.getMonth();
        svUtilities.getYear();
        switch (id) {
            case R.id.btn_option_template_1: //Offline Section
                lIntent = new Intent(this, svOfflineMenu.class);
                startActivity(lIntent);
                break;

            case R.id.btn_option_template_12: //Scan
                // ACTION_VIEW on an https link lets the system pick an app, such as the store app
                // or a browser. If no app can handle it, startActivity throws
                // ActivityNotFoundException.
                Intent intent_scan = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
                startActivity(intent_scan);
                break;
            case R.id.btn_option_template_11:
                lIntent = new Intent(this, svResetPassword.class);
                lIntent.putExtra("type", "ISA");
                lIntent.putExtra("ShowMyInEmpList",true);
                svSharedPref lPref = new svSharedPref(this);
                // compareToIgnoreCase returning 0 means the strings are equal ignoring case, so
                // "ho" and "HO" both add the employee-code extras. Other types get only the type
                // and ShowMyInEmpList extras.
                if (lPref.getType().compareToIgnoreCase("HO") == 0) {
                    lIntent.putExtra("ShowEmployeeCode", true);
                    lIntent.putExtra("ShowEmployeeSelect", false);
                }
                startActivity(lIntent);
                break;

            // Buttons 10 and 9 share one case and open the same store page.
            case R.id.btn_option_template_10: //File Manager
            case R.id.btn_option_template_9:

                Intent intent_vmparams = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.rhmsoft.fm.hd&hl=en"));
                startActivity(intent_vmparams);
                break;
            case R.id.btn_option_template_2: //Update
                Intent intent_googleplay = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.cremica"));
                startActivity(intent_googleplay);
                break;
            case R.id.btn_option_template_7: //GMSTOOL

                Intent intent_gmstool = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en"));
                startActivity(intent_gmstool);
                break;
            case R.id.btn_option_template_6: //FACEBOOK
                // Cases 6, 4 and 8 open addresses kept as constants in svServerPaths instead of
                // inline strings.
                Intent intent_facebook = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_FACEBOOK_URL));
                startActivity(intent_facebook);
                break;
            case R.id.btn_option_template_4: //YOUTUBE
                Intent intent_youtube = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_YOUTUBE_URL));
                startActivity(intent_youtube);
                break;
            case R.id.btn_option_template_8: //News
                Intent intent_news = new Intent(Intent.ACTION_VIEW, Uri.parse(svServerPaths.APP_NEWS_URL));
                startActivity(intent_news);
                break;
            case R.id.btn_option_template_5: //Custom Questions
                // The question screen gets its book and sheet names as extras.
                lIntent = new Intent(this, svQuestionAnswer.class);
                lIntent.putExtra("BookName", "questionanswer");
                lIntent.putExtra("SheetName", "TrainingEvaluation");
                startActivity(lIntent);
                break;
            case R.id.btn_option_template_3: //Clear Sheets memory
                // Returns at once; the deletion runs on its own thread, and nothing reports when
                // it ends.
                deleteDataDirectory();
                break;
            default:
                break;
        }

    }



    /******************************************************************************************************************************
     * Delete the application directory in a background thread
     ******************************************************************************************************************************/

    private void deleteDataDirectory() {
        // A plain Thread keeps the delete off the main thread so the UI stays responsive. The
        // thread is not joined, so clicking Clear again can start another delete while one is
        // still running.
        Thread t = new Thread(new Runnable() {
            public void run() {
                svFileSystem.deleteDirectory(svFileSystem.getApplicationDirectory());
            }
        });
        t.start();
    }


}
