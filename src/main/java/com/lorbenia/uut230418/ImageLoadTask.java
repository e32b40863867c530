/*
 * Decodes one asset image on a background thread, stores it in the shared ImageLoader cache and
 * then puts it in the target view on the main thread. The view's tag acts as a handshake. The
 * caller tags the view with the path it wants, and the result is applied only if the tag still
 * matches. After applying it, the tag is cleared to null.
 */
package com.lorbenia.uut230418;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread and shows it in a view.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

    /**
     * The view to show the image in
     */
    private final ImageView imageView;

    /**
     * Asset path of the image
     */
    private final String path;

    /**
     * @param imageView the view to show the image in
     * @param path the asset path of the image
     */
    public ImageLoadTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        // The view's context serves both to open the asset and to reach the application-wide
        // loader whose cache is filled below.
        Context context = imageView.getContext();
        try {
            InputStream in = context.getAssets().open(path);
            try {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                // The drawable is cached even when the view has moved on to another path, so a
                // later request for this path needs no second decode.
                ImageLoader.getInstance(context).cache.put(path, drawable);
                return drawable;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a read failure, null is returned and onPostExecute leaves the view and its tag
            // untouched.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // A recycled view may wait for another path by now
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
