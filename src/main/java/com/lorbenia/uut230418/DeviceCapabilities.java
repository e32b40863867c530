/*
 * Reports shared external storage as restricted in every state except mounted, so a read-only
 * mount also counts as restricted.
 */
package com.lorbenia.uut230418;

import android.os.Environment;

/**
 * What the device allows the app to do.
 */
public final class DeviceCapabilities {

    /**
     * @return true when shared storage is not mounted
     */
    public static boolean isStorageRestricted() {
        return !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
