package com.lorbenia.uut230418;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {

    private final PausedExecutorService background = new PausedExecutorService();

    private Gallery133399 gallery;

    @Before
    public void openGallery() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(background);
        gallery = GalleryTest.launch(background);
    }

    /** Long-presses a thumbnail and returns the context menu that opens. */
    private AlertDialog longPress(int position) {
        gallery.recyclerView.findViewHolderForAdapterPosition(position).itemView.performLongClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Selects the menu entry with the given title. */
    private void select(AlertDialog menu, int titleId) {
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (gallery.getString(titleId).equals(((MenuItem) entries.getItem(i)).getTitle().toString())) {
                shadowOf(menu).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no menu entry " + gallery.getString(titleId));
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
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
        assertEquals("content://com.lorbenia.uut230418.provider.FileAssetProvider/" + asset, stream.toString());

        // The receiving app reads the stream from the provider
        assertArrayEquals(read(gallery.getAssets().open(asset)),
                read(gallery.getContentResolver().openInputStream(stream)));
    }
}
