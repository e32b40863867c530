/*
 * Stand-in for an Android 16 class that Robolectric 4.18.1's wallpaper shadow names; SDK 35 lacks it,
 * and without it WallpaperManager can't load under the host. Empty: nothing here uses it.
 */
package android.app.wallpaper;

/**
 * Lacks all of Android's members.
 */
public class WallpaperDescription {
}
