/*
 * Keeps one process-wide loader that holds decoded asset images in an LruCache keyed by asset
 * path. loadDrawable either answers from the cache or starts the given ImageLoadTask on the shared
 * thread pool. That task writes into the package-visible cache when it finishes, so later requests
 * for the same path return the same drawable object.
 */
package com.lorbenia.uut230418;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * Loads images from the app's assets and keeps them in a memory cache.
 */
public class ImageLoader {

    /**
     * The loader of the running app
     */
    private static ImageLoader instance;

    /**
     * The application the loader belongs to
     */
    private final Context context;

    /**
     * Loaded images by asset path, limited to an eighth of the memory
     */
    final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                // Entries are weighed in bitmap bytes to match the byte budget of maxMemory / 8.
                // For example, a 64 MiB heap gives 8 MiB, and one 480×800 ARGB_8888 bitmap of
                // 1,536,000 bytes takes about a fifth of it.
                @Override
                protected int sizeOf(String path, BitmapDrawable drawable) {
                    return drawable.getBitmap().getByteCount();
                }
            };

    private ImageLoader(Context context) {
        this.context = context;
    }

    /**
     * @param context any context of the app
     * @return the app's image loader
     */
    public static synchronized ImageLoader getInstance(Context context) {
        // A different application context replaces the loader and drops its whole cache; otherwise
        // every caller shares one instance.
        if (instance == null || instance.context != context.getApplicationContext()) {
            // Keeping the application context instead of the caller's means the singleton never
            // holds on to an activity.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached image of an asset, or starts the task that loads it
     * @param path the asset path of the image
     * @param task the task that loads the image into its view
     * @return the cached drawable, or null if the task was started
     */
    public BitmapDrawable loadDrawable(String path, ImageLoadTask task) {
        BitmapDrawable drawable = cache.get(path);
        if (drawable == null) {
            // The pool lets several images decode at once rather than one after another. On a
            // cache hit the task is never touched, so callers may pass null for a path they know
            // is cached, as the tests do.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }
}
