/*
 * A runnable harness rather than an assertion test. It starts the app's launcher activity under
 * Robolectric with native graphics, prints the title and thumbnail count, and saves a PNG of the
 * screen to target/gallery.png. When the tap system property holds an adapter position, it also
 * clicks that thumbnail, builds the activity the click started and saves it to target/photo.png.
 * Image loads wait on a paused executor and are drained by settle before each screenshot, so the
 * saved images contain the decoded photos.
 */
package com.lorbenia.uut230418;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, under Robolectric: mvn -q test -Dtest=Launch [-Dtap=N]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private final PausedExecutorService background = new PausedExecutorService();

    @Test
    public void start() throws Exception {
        // The device: mounted storage, its MediaStore, and background threads that the host can wait for
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers LegacyMediaStore under the "media" authority, so resolver calls on MediaStore
        // URIs reach it while the app runs.
        Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        // The executor must be in place before the activity is built, or its thumbnail tasks would
        // not wait for settle.
        ShadowPausedAsyncTask.overrideExecutor(background);

        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        // Settling before counting and drawing makes the decoded thumbnails part of the printed
        // state and the screenshot.
        settle();

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails: " + recycler.getChildCount());
        save(activity, "target/gallery.png");

        // -Dtap=N taps thumbnail N and opens the page that the gallery starts
        String tap = System.getProperty("tap");
        if (tap != null) {
            // A non-numeric value throws NumberFormatException. A position that is not laid out
            // has no holder and fails with NullPointerException.
            recycler.findViewHolderForAdapterPosition(Integer.parseInt(tap)).itemView.performClick();
            // The click only records the intent. The class is looked up by name, so whatever page
            // the gallery starts is the one that opens.
            Intent started = shadowOf(activity).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(
                    Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                    .setup().get();
            settle();
            System.out.println("Opened: " + page.getClass().getSimpleName() + " at " + tap);
            save(page, "target/photo.png");
        }
    }

    private void settle() {
        // Same order as GalleryTest.loadImages: run the background work, then deliver its
        // main-thread results.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        // The decor view must already be laid out, since createBitmap rejects a zero width or
        // height; native graphics mode makes draw produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does in a Maven build.
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + path);
    }
}
