/*
 * Robolectric tests that start the app through its launcher intent and check the gallery page, the
 * photo page and the image loader. Every AsyncTask is routed onto a PausedExecutorService, so
 * nothing decodes until loadImages runs the queued tasks and then drains the main looper where
 * onPostExecute is delivered. PhotoMenuTest reuses launch, loadImages and FOLDER. Layout numbers
 * rely on the default 320 px mdpi test display unless a test sets its own qualifiers.
 */
package com.lorbenia.uut230418;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /**
     * Every thumbnail and photo asset path is this prefix plus a file name taken from a string
     * array.
     */
    static final String FOLDER = "Gallery133399/gallery_761174_578290_133399/";

    /**
     * JUnit builds a new test instance per test, so each test gets its own paused executor.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void mountStorage() {
        // Mounted storage makes DeviceCapabilities.isStorageRestricted report false for the pages
        // started afterwards.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // This must happen before any activity starts, so that every image task waits in the
        // paused executor until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Starts the manifest's launcher activity, as Android does, and lets the thumbnails load. */
    static Gallery133399 launch(PausedExecutorService background) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolving the launcher from the manifest checks that the gallery is what Android would
        // start; the cast below fails if some other activity is the launcher.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Gallery133399 gallery = (Gallery133399) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
        loadImages(background);
        return gallery;
    }

    /** Runs the background loads, then what they hand to the main thread. */
    static void loadImages(PausedExecutorService background) {
        // Order matters: running the tasks only queues their onPostExecute on the main looper, and
        // idling it afterwards is what sets the drawables.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView thumbnail(Gallery133399 gallery, int position) {
        // The holder is null for positions that are not laid out, so callers only use positions
        // visible on the test display.
        RecyclerView.ViewHolder holder = gallery.recyclerView.findViewHolderForAdapterPosition(position);
        return holder.itemView.findViewById(R.id.thumbnail);
    }

    @Test
    public void opensTheGallery() throws Exception {
        Gallery133399 gallery = launch(background);

        Toolbar toolbar = gallery.findViewById(R.id.toolbar);
        assertEquals(gallery.getString(R.string.Gallery133399_activity_title), toolbar.getTitle());
        // Masking with DISPLAY_HOME_AS_UP checks that the gallery shows no Up arrow, while the
        // photo page test expects the bit to be set.
        assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(View.GONE, gallery.findViewById(R.id.contentAdLayout).getVisibility());

        String[] thumbnails = gallery.getResources().getStringArray(R.array.Gallery133399_photo_index_files);
        assertEquals(4, gallery.recyclerView.getChildCount());
        // The first child's left edge equals the whole left offset before the first column.
        assertEquals(4, gallery.recyclerView.getChildAt(0).getLeft()); // 4 dp of spacing at mdpi
        ImageLoader loader = ImageLoader.getInstance(gallery);
        for (int i = 0; i < thumbnails.length; i++) {
            assertNotNull(thumbnail(gallery, i).getDrawable());
            // A null task is fine because the path is already cached. assertSame proves the view
            // shows the cached object itself, not a second decode.
            assertSame(loader.loadDrawable(FOLDER + thumbnails[i], null), thumbnail(gallery, i).getDrawable());
        }
    }

    @Test
    public void tapOpensThePhotoAndUpReturnsToTheGallery() throws Exception {
        Gallery133399 gallery = launch(background);
        // Position 1 is tapped so the index extra cannot be confused with the content page's
        // fallback of 0.
        gallery.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery133399_Content.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail rather than match.
        assertEquals(1, started.getIntExtra("index_position", -1));

        // Robolectric only records started intents, so the photo page is built by hand from the
        // recorded one.
        Gallery133399_Content page = Robolectric.buildActivity(Gallery133399_Content.class, started).setup().get();
        // The photo page queues its own load, because full-size photos are separate assets from
        // the cached thumbnails.
        loadImages(background);
        ImageView photo = page.findViewById(R.id.photo);
        String[] photos = page.getResources().getStringArray(R.array.Gallery133399_photo_files);
        assertNotNull(photo.getDrawable());
        assertSame(ImageLoader.getInstance(page).loadDrawable(FOLDER + photos[1], null), photo.getDrawable());

        assertEquals(ActionBar.DISPLAY_HOME_AS_UP,
                page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // The home item reaches AndromoActivity.onOptionsItemSelected, which finishes only the
        // photo page and leaves the gallery running.
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void columnsRoundUpToFillTheWidth() throws Exception {
        // The default display is 320 px wide: 320 / 106 is 3.02, so 4 columns of 80 px
        Gallery133399 gallery = launch(background);
        assertEquals(4, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        // The cell width is the display width split evenly across the span, here 320 / 4.
        assertEquals(80, thumbnail(gallery, 0).getLayoutParams().width);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void columnsThatFitExactlyStay() throws Exception {
        // At 360 dp on an mdpi display the screen is 360 px wide, and the asserted span of 3
        // leaves cells 360 / 3 = 120 px, checked here through the height.
        Gallery133399 gallery = launch(background);
        assertEquals(3, ((GridLayoutManager) gallery.recyclerView.getLayoutManager()).getSpanCount());
        assertEquals(120, thumbnail(gallery, 0).getLayoutParams().height);
    }

    @Test
    public void loaderStartsATaskOnlyWhenTheImageIsNotCached() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader loader = ImageLoader.getInstance(app);
        String path = FOLDER + "photo_red.jpg";
        ImageView view = new ImageView(app);
        // The tag plays the part the content page's setTag does; without it onPostExecute would
        // refuse the result.
        view.setTag(path);

        // A cache miss returns null and only queues the task, so the view stays empty until
        // loadImages runs it.
        assertNull(loader.loadDrawable(path, new ImageLoadTask(view, path)));
        assertNull(view.getDrawable());
        loadImages(background);
        assertNotNull(view.getDrawable());
        // A null tag shows the task both applied the image and marked the view as filled.
        assertNull(view.getTag());

        ImageLoadTask again = new ImageLoadTask(view, path);
        assertSame(view.getDrawable(), loader.loadDrawable(path, again));
        // On a hit the new task is never executed, so it stays PENDING.
        assertEquals(AsyncTask.Status.PENDING, again.getStatus());
    }

    @Test
    public void recycledViewDoesNotTakeTheImageOfItsOldPath() {
        Application app = RuntimeEnvironment.getApplication();
        String oldPath = FOLDER + "photo_red.jpg";
        String newPath = FOLDER + "photo_blue.jpg";
        ImageView view = new ImageView(app);
        // The view is tagged for another path before the old load finishes, as happens to a reused
        // list cell.
        view.setTag(newPath);

        ImageLoader.getInstance(app).loadDrawable(oldPath, new ImageLoadTask(view, oldPath));
        loadImages(background);
        // The red photo is decoded and cached but not shown, and the tag still waits for the blue
        // one.
        assertNull(view.getDrawable());
        assertEquals(newPath, view.getTag());
    }
}
