package com.lordalix.manitrust.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the login values saved in the preferences file "com.lordalix.manitrust.app".
 */
public class svSharedPref {

    private final SharedPreferences mPreferences;

    /** Opens the preferences file for pContext. */
    public svSharedPref(Context pContext) {
        mPreferences = pContext.getSharedPreferences("com.lordalix.manitrust.app", Context.MODE_PRIVATE);
    }

    /** The saved "type", "error" when none is saved. */
    public String getType() {
        return mPreferences.getString("type", "error");
    }
}
