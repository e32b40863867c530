/*
 * Shows one gallery photo at full size as a detail page. The Up arrow appears when another class
 * named in R.array.activity_000_classes can be loaded. onCreate picks the photo file by the
 * "index_position" extra and asks the shared ImageLoader for it. A cached drawable is shown at
 * once; otherwise an ImageLoadTask decodes the photo in the background and applies it only if the
 * view's tag still names that path.
 */
package com.lorbenia.uut230418;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * This is a content activity to show one photo of the gallery.
 */
public class Gallery133399_Content extends AndromoActivity {

    /**
     * Helper used to check whether the parent activity is reachable
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

    @Override
    protected boolean isParentReachable() {
        // The helper's answer depends only on getParentClassNamesArray and this class's name; the
        // style argument plays no part in it.
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * @return true, as this page views a specific photo
     */
    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String [] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery133399_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Delegate onto superclass
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery133399_activity_title);

        // Get the photo at the position passed by the gallery
        String [] photos = getResources().getStringArray(R.array.Gallery133399_photo_files);
        // A missing extra falls back to 0, the first photo; an index past the array's end throws
        // ArrayIndexOutOfBoundsException. For example, index_position 1 gives this folder plus the
        // second entry of Gallery133399_photo_files.
        String imagePath = "Gallery133399/gallery_761174_578290_133399/"
                + photos[getIntent().getIntExtra("index_position", 0)];

        // Load the photo into the view, as the gallery loads its thumbnails
        ImageView photo = findViewById(R.id.photo);
        // The tag must be set before loading, because the background task sets its result only
        // while the tag still equals its path.
        photo.setTag(imagePath);
        // A null result means the task was started and will fill the view later; a non-null result
        // means the task was never executed.
        BitmapDrawable drawable = ImageLoader.getInstance(this).loadDrawable(imagePath, new ImageLoadTask(photo, imagePath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, the same signal the task gives when it
            // sets the image itself.
            photo.setTag(null);
        }
    }
}
