/*
 * Gathers the platform check and failure message used when setting a wallpaper. The chooser counts
 * as supported from API level 9 (Gingerbread) on, hasUnsupportedHandler always answers false, and
 * showUnsupported shows the failed_to_set_wallpaper string as a long toast.
 */
package com.lorbenia.uut230418;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

/**
 * What the platform offers for setting wallpapers.
 */
public final class WallpaperUtils {

    /**
     * @return true if the platform has the "Set as" chooser
     */
    public static boolean isChooserSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * @return true if the app has a page for devices that can't set wallpapers; it has none
     */
    public static boolean hasUnsupportedHandler() {
        return false;
    }

    /**
     * Tells the user that the wallpaper can't be set
     * @param activity the activity to show the message from
     */
    public static void showUnsupported(Activity activity) {
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
