/*
 * Starts one activity from another through a single entry point, passing the intent on unchanged.
 */
package com.lorbenia.uut230418;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's pages.
 */
public final class Navigator {

    /**
     * @param activity the activity to start from
     * @param intent the page to start
     */
    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
