/*
 * Robolectric tests of the gallery's long-press photo menu: its entries, sharing through
 * FileAssetProvider, exporting a photo to shared Pictures for the "Set as" chooser, the direct
 * WallpaperManager fallback, and the storage-permission paths. Before each launch through
 * GalleryTest.launch, storage is mounted, AsyncTasks are paused and a WatchedMediaStore is
 * registered as the "media" provider. The two watched classes record what the app hands the
 * platform so the tests can check that cursors and streams end up closed. Menu entries are chosen
 * by title text, not by position.
 */
package com.lorbenia.uut230418;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {

    private final PausedExecutorService background = new PausedExecutorService();

    private Gallery133399 gallery;

    /**
     * Kept so the export test can inspect every cursor handed out while it runs.
     */
    private WatchedMediaStore mediaStore;

    /** The media store, keeping each cursor that it hands out. */
    public static class WatchedMediaStore extends LegacyMediaStore {
        /**
         * Collects every cursor query returns, in order, whether the app or this test's mediaId
         * asked for it.
         */
        final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            cursors.add(cursor);
            return cursor;
        }
    }

    /** WallpaperManager, keeping the stream that the app hands it. */
    @Implements(WallpaperManager.class)
    public static class WatchedWallpaperManager extends ShadowWallpaperManager {
        /**
         * Static because Robolectric creates the shadow itself; it holds the stream from the most
         * recent setStream call.
         */
        static InputStream stream;

        @Implementation
        @Override
        protected int setStream(InputStream data, Rect visibleCropHint, boolean allowBackup, int which) {
            // Recording before delegating lets the test later check that the app closed this
            // stream.
            stream = data;
            return super.setStream(data, visibleCropHint, allowBackup, which);
        }
    }

    @Before
    public void openGallery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The provider is registered before launch so that every MediaStore call the gallery makes
        // reaches this instance.
        mediaStore = Robolectric.setupContentProvider(WatchedMediaStore.class, "media");
        gallery = GalleryTest.launch(background);
    }

    /** Long-presses a thumbnail and returns the context menu that opens. */
    private AlertDialog longPress(int position) {
        gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        // The most recently shown dialog is the menu opened by the long click; the cast expects
        // the platform AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Selects the menu entry with the given title. */
    private void select(AlertDialog menu, int titleId) {
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // Matching on title text is needed because both entries carry item id 2, so ids cannot
            // tell them apart.
            if (gallery.getString(titleId).equals(((MenuItem) entries.getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        // Reached only when no entry's title matches, which names the missing entry in the
        // failure.
        throw new AssertionError("no menu entry " + gallery.getString(titleId));
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // transferTo needs Java 9 or later; closing afterwards releases the asset or provider
        // stream that was read.
        in.transferTo(out);
        in.close();
        return out.toByteArray();
    }

    @Test
    public void longPressShowsThePhotoMenu() {
        AlertDialog menu = longPress(2);
        assertEquals(gallery.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle().toString());
        ListAdapter entries = menu.getListView().getAdapter();
        assertEquals(2, entries.getCount());
        MenuItem wallpaper = (MenuItem) entries.getItem(0);
        MenuItem share = (MenuItem) entries.getItem(1);
        assertEquals(gallery.getString(R.string.photo_context_menu_wallpaper), wallpaper.getTitle().toString());
        // Group ids separate the entries: 1 for the wallpaper entry and 3 for sharing, while both
        // use item id 2.
        assertEquals(1, wallpaper.getGroupId());
        assertEquals(2, wallpaper.getItemId());
        assertEquals(gallery.getString(R.string.photo_context_menu_share), share.getTitle().toString());
        assertEquals(3, share.getGroupId());
        assertEquals(2, share.getItemId());
    }

    @Test
    public void shareSendsThePhotoThroughTheAssetProvider() throws Exception {
        select(longPress(1), R.string.photo_context_menu_share);

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String asset = GalleryTest.FOLDER + gallery.getResources().getStringArray(R.array.Gallery133399_photo_files)[1];
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the full asset path; FileAssetProvider
        // strips the leading slash to get the asset back.
        assertEquals("content://com.lorbenia.uut230418.provider.FileAssetProvider/" + asset, stream.toString());

        // The receiving app reads the stream from the provider
        assertArrayEquals(read(gallery.getAssets().open(asset)),
                read(gallery.getContentResolver().openInputStream(stream)));
    }

    @Test
    public void grantedStoragePermissionExportsThePhotoAndOffersSetAs() throws Exception {
        select(longPress(1), R.string.photo_context_menu_wallpaper);
        // Choosing the wallpaper entry first asks for WRITE_EXTERNAL_STORAGE with request code 2
        // and exports nothing yet.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(2, request.requestCode);

        // Granting on the shadow application makes later permission checks pass, so the second
        // long press below exports without asking again.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric shows no system permission dialog, so the grant result is delivered by hand.
        gallery.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Chameleon Wallpaper HD");
        // The first export into an empty folder takes the plain name.
        File exported = new File(folder, "wallpaper.jpg");
        String asset = GalleryTest.FOLDER + gallery.getResources().getStringArray(R.array.Gallery133399_photo_files)[1];
        // Byte equality shows the asset is copied as it is, not decoded and re-encoded.
        assertArrayEquals(read(gallery.getAssets().open(asset)), Files.readAllBytes(exported.toPath()));
        // The scan request is the first broadcast the application sent.
        Intent scan = shadowOf(gallery.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(exported.getAbsolutePath(), scan.getData().getPath());
        // The chooser is expected to offer the MediaStore row of the exported path, formed from
        // the external images URI plus that row's id.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId(exported)),
                setAsData(shadowOf(gallery).getNextStartedActivity()));

        // A taken name gets a number, and a MediaStore row that exists for the path is reused
        File second = new File(folder, "wallpaper1.jpg");
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, second.getAbsolutePath());
        // A row for wallpaper1.jpg is inserted before the file exists, so the chooser's URI can
        // only equal it if the export looks up the path before inserting.
        Uri row = gallery.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // wallpaper.jpg is now taken, so this export should land in wallpaper1.jpg.
        select(longPress(1), R.string.photo_context_menu_wallpaper);
        assertTrue(second.exists());
        assertEquals(row, setAsData(shadowOf(gallery).getNextStartedActivity()));
        // Every cursor handed out during both exports, mediaId's included, must end up closed.
        for (Cursor cursor : mediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void aPhotoThatCanNotBeSavedIsNotOffered() throws Exception {
        // With the permission already granted, the menu goes straight to the export.
        shadowOf(gallery.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // Creates Pictures inside Robolectric's temporary external storage so the blocking file
        // can be placed in it.
        pictures.mkdirs();
        // A file stands where the app's folder goes
        assertTrue(new File(pictures, "Chameleon Wallpaper HD").createNewFile());

        select(longPress(0), R.string.photo_context_menu_wallpaper);
        // When the export fails, no chooser starts and the failed_to_set_wallpaper toast is shown
        // instead.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertEquals(gallery.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }

    /** Returns the id of the MediaStore row of a file. */
    private long mediaId(File file) {
        // try-with-resources closes this cursor too, which the closed-cursor check over the
        // watched store relies on.
        try (Cursor rows = gallery.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
                new String[] {file.getAbsolutePath()}, null)) {
            // Exactly one row means the export did not insert a duplicate for the path.
            assertEquals(1, rows.getCount());
            rows.moveToFirst();
            return rows.getLong(0);
        }
    }

    /** Checks that a started intent is the "Set as" chooser and returns the image it offers. */
    private static Uri setAsData(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        return attach.getData();
    }

    @Test
    @Config(shadows = WatchedWallpaperManager.class)
    public void withoutASetAsAppThePhotoGoesStraightToTheWallpaper() {
        Application app = gallery.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes starting an intent that no activity resolves throw, as on a
        // device with no "Set as" app, which pushes the app to its fallback.
        shadowOf(app).checkActivities(true);

        select(longPress(3), R.string.photo_context_menu_wallpaper);
        // Reading the bitmap from the shadow confirms the photo reached WallpaperManager under the
        // system flag.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(480, wallpaper.getWidth());
        // The test treats an IllegalStateException from available() as proof that the app closed
        // the stream after setStream.
        assertThrows(IllegalStateException.class, WatchedWallpaperManager.stream::available);

        // The success toast depends on the wallpaper-changed broadcast, which the main looper
        // delivers only when idled.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

        // A change made elsewhere shows nothing
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The count stays at one, so the second broadcast, a change made elsewhere, produced no
        // toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void refusedOrCancelledPermissionSetsNothing() {
        // When a rationale is due, the dialog comes first: Cancel asks nothing, OK asks
        shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // With the rationale flag set, the wallpaper entry shows the rationale dialog first and
        // requests nothing yet.
        select(longPress(0), R.string.photo_context_menu_wallpaper);
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(gallery).getLastRequestedPermission());
        ((android.support.v7.app.AlertDialog) rationale).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the Cancel click's handling before checking that no request was made.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        // The second attempt shows the rationale again, and this time OK leads to the request.
        select(longPress(0), R.string.photo_context_menu_wallpaper);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The request uses code 2, the same code as the granted path.
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
        // Requesting permissions under Robolectric records a started intent with
        // ACTION_REQUEST_PERMISSIONS.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());

        // Refused, then cancelled with an empty result
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied result comes first, then the empty grant array the platform delivers when the
        // request is dismissed.
        gallery.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(2, storage, new int[0]);
        // Neither result started a chooser or a scan broadcast, so nothing was exported.
        assertNull(shadowOf(gallery).getNextStartedActivity());
        assertTrue(shadowOf(gallery.getApplication()).getBroadcastIntents().isEmpty());
    }
}
