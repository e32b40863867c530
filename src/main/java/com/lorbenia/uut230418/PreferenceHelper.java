/*
 * Reads the stored layout choice from the app's default shared preferences; when
 * "layout_preference" was never written the answer is 1.
 */
package com.lorbenia.uut230418;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Reads the app's stored preferences.
 */
public final class PreferenceHelper {

    /**
     * @param context the context used to open the preferences
     * @return the stored layout (0 = list, 1 = grid), or 1 if none is stored
     */
    public static int getLayoutPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("layout_preference", 1);
    }
}
