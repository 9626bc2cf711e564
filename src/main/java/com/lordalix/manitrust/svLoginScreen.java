package com.lordalix.manitrust;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.manitrust.menus.svMainMenuAdmin;
import com.lordalix.manitrust.servers.svGoogleTokenServer;
import com.lordalix.manitrust.servers.svServerPaths;
import com.lordalix.manitrust.svActivity.svTable;
import com.lordalix.manitrust.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher screen: asks for the user's code and password, looks the user up in the
 * mobile-login sheet and saves the row's values (but the password) into the preferences that
 * every screen reads, then opens the main menu. A code already saved goes straight to the main
 * menu.
 */
public class svLoginScreen extends svUITemplateBlank {

    svTable mStockViewTable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
        if (lPrefs.contains("code")) {
            onHandlerMessage(2, "");
            return;
        }
        setContentView(R.layout.sv_layout_table_fixed);
        findViewById(R.id.TextView01).setVisibility(View.GONE);
        findViewById(R.id.txt_outlet_code).setVisibility(View.GONE);
        // Ids from 100: the code box is 102, the password box 105.
        mStockViewTable = new svTable(this, 100, R.id.layout_stock_table);
        mStockViewTable.createRow();
        mStockViewTable.addView("Code ", Color.BLACK);
        mStockViewTable.addEditView("", Color.BLACK);
        mStockViewTable.addRow();
        mStockViewTable.createRow();
        mStockViewTable.addView("Password ", Color.BLACK);
        mStockViewTable.addEditView("", Color.BLACK);
        mStockViewTable.addRow();
        ((EditText) findViewById(105)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        ((Button) findViewById(R.id.btn_stock_update)).setText("Login");
        sendStatusMessage("Enter your code and password.");
    }

    public void onStockMainClick(View pView) {
        if (pView.getId() != R.id.btn_stock_update) return;
        final String lCode = ((EditText) findViewById(102)).getText().toString().trim();
        final String lPassword = ((EditText) findViewById(105)).getText().toString();
        sendStatusMessage("Validating..");
        Thread t = new Thread(new Runnable() {
            public void run() {
                startLogin(lCode, lPassword);
            }
        });
        t.start();
    }

    /**
     * Looks the user up and saves every column of the matching row but the password, each under
     * its name.
     */
    void startLogin(String pCode, String pPassword) {
        List<String> lHeaders = new ArrayList<String>();
        List<String> lValues = new ArrayList<String>();
        String lQuery = "code=" + quote(pCode) + " and password=" + quote(pPassword);
        svGoogleTokenServer lServer = new svGoogleTokenServer(this, mMessenger);
        int lStatus = lServer.getDatafromServer(
                svServerPaths.getMobileLoginURL(this), lQuery, lHeaders, lValues, "", true);
        if (lStatus == 2) {
            sendhandlerMessage(1, "Invalid code or password.");
            return;
        } else if (lStatus == 0) {
            sendhandlerMessage(1, "Could Not Connect.");
            return;
        } else if (lStatus != 1) {
            sendhandlerMessage(1, "Unable to get data.");
            return;
        }
        SharedPreferences.Editor lEditor = getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < lHeaders.size(); i++) {
            String lName = lHeaders.get(i);
            if (lName.equals("password")) continue;
            if (lName.equals("department") || lName.equals("sssid") || lName.equals("forcefacedetection"))
                lEditor.putInt(lName, svUtils.toINT(lValues.get(i)));
            else lEditor.putString(lName, lValues.get(i));
        }
        long lNow = System.currentTimeMillis();
        lEditor.putString("lastupdatelogin", "" + lNow / 1000);
        // The menus refuse to open while correcttime is false: the device clock is more than 15
        // minutes away from the service's.
        lEditor.putBoolean("correcttime", Math.abs(lNow - lServer.getServerDate()) <= 15 * 60 * 1000);
        lEditor.commit();
        sendhandlerMessage(2, "");
    }

    static String quote(String pValue) {
        return "\"" + pValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    @Override
    protected void onHandlerMessage(int pId, String pMessage) {
        if (pId == 2) {
            startActivity(new Intent(this, svMainMenuAdmin.class));
            finish();
        } else super.onHandlerMessage(pId, pMessage);
    }
}
