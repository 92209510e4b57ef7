/*
 * Lazily opens one private SharedPreferences file and caches it for the process; the synchronized
 * getter makes concurrent first calls open it only once.
 */
package com.quaderia.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHolder {

    private static SharedPreferences preferences = null;

    public synchronized static SharedPreferences getPreferences(Context context) {

        if (preferences == null) {

            preferences = context.getSharedPreferences("quaderia.sdk.preferences", Context.MODE_PRIVATE);
        }

        return preferences;
    }
}
