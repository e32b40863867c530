package com.lorbenia.uut230418;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This is a container activity to show a list of Photos.
 */
public class Gallery133399 extends AndromoActivity implements PhotoClickListener {

    /**
     * Should the device be allowed to store photos?
     */
    private static boolean storageAllowed = !DeviceCapabilities.isStorageRestricted();

    /**
     * Should the device be allowed to share photos?
     */
    private static boolean shareAllowed = true;

    /**
     * Request code of the pending storage permission request
     */
    int storageRequestCode = 0;

    /**
     * Helper used to check whether the parent activity is reachable
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

    /**
     * Stores the menu item pending completion of a permission request
     */
    private int pendingItemId;

    /**
     * Photo Adapter Instance to handle Photo Index View
     */
    PhotoAdapter photoAdapter;

    /**
     * Layout preference
     */
    int layoutPreference = -1;

    /**
     * Describe the item which was selected in a gallery (if any)
     */
    private int selectedIndex = -1;

    /**
     * Receiver for callback to track intent of wallpaper change
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Is a wallpaper change anticipated?
     */
    private boolean wallpaperPending = false;

    /**
     * The main recycler view used to show a list of items
     */
    protected RecyclerView recyclerView;

    /**
     * The layout manager used by the recycler view
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Size of items in the image grid
     */
    private int thumbnailSize = 0;

    /**
     * Number of columns for gallery view
     */
    private int columnCount = 0;

    /**
     * Layout mode (0 = list, 1 = grid)
     */
    private int layoutMode = 1;

    /**
     * Checks whether the parent activity can be reached
     *
     * @return true if the parent is reachable
     */
    @Override
    protected boolean isParentReachable() {
        return navigationHelper.isParentReachable(this, "material");
    }

    /**
     * Whether to show a toolbar in the layout
     *
     * @return true to show the toolbar, false otherwise
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * @return false, as this is the overall gallery and not viewing a specific photo
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * @return false, this activity does not handle a custom window color
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }


    /**
     * Gets an array of parent class name options
     * @return a string array of fully qualified page names
     */
    @Override
    public String [] getParentClassNamesArray() {
        // These are the candidate parent pages used for up navigation.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * @return the activity type used for analytics
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * @return the activity title used for analytics
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery133399_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Delegate onto superclass
        super.onCreate(savedInstanceState);

        // Register for the wallpaper changed broadcast
        final IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This is paired with unregisterReceiver in onDestroy. Both must stay in the matching
        // lifecycle callbacks.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // Load the stored layout preference
        if(layoutPreference == -1) {
            // -1 marks the preference as not loaded yet. It is read from PreferenceHelper only
            // once per instance.
            layoutPreference = PreferenceHelper.getLayoutPreference(this);
        }

        setToolbarTitle(R.string.Gallery133399_activity_title);

        // Find the RecyclerView defined in the layout
        recyclerView = findViewById(R.id.recycler);

        // Without a RecyclerView in the layout, the list setup is skipped, but the ad is still
        // loaded.
        if(recyclerView !=  null) {

            // Use the display to compute the thumbnail size and column count
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Thumbnail edge is a third of the shorter screen side. For example, 1080x1920 gives
            // min(360, 640) = 360.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth()/thumbnailSize;
            // The integer quotient is compared with the exact quotient so the column count rounds
            // up. For example, width 1000 and size 333 give 3 < 3.003, so there are 4 columns.
            if(columnCount < (double) display.getWidth()/thumbnailSize) {
                columnCount++;
            }
            // The size is recomputed from the final column count so the columns fill the width.
            // For example, 1000 / 4 = 250 px, and 1080 / 3 = 360 px.
            thumbnailSize = display.getWidth()/columnCount;


            // Use this setting to improve performance if you know that changes
            // in content do not change the child layout size in the RecyclerView
            recyclerView.setHasFixedSize(true);

            // Set the layout manager
            switch(layoutMode) {
                // Mode 1 is the grid with the computed column count. Any other value falls back to
                // a single-column list.
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Create an adapter and supply the data to be displayed
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            // Add spacing between items if grid layout enabled
            if(layoutMode == 1) {
                // Spacing is added only in grid mode. The list layout has none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            // Ask the RecyclerView to display the data
            recyclerView.setAdapter(photoAdapter);

        }

        // Load a content advertisement
        LinearLayout contentLayout = findViewById(R.id.contentAdLayout);
        // The ad loads whether or not the list was set up.
        AdLoader.loadContentAd(this, contentLayout);
    }

    @Override
    public void onDestroy() {

        // Delegate onto superclass
        super.onDestroy();

        // Unregister the broadcast receiver
        unregisterReceiver(wallpaperReceiver);

    }

    @Override
    protected void onStart() {
        // Delegate to superclass
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Delegate to superclass
        super.onStop();

    }

    @Override
    protected void onPause() {
        // Delegate to superclass
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Delegate onto superclass
        super.onResume();
    }

    /**
     * onBackPressed handler
     */
    @Override
    public void onBackPressed() {

        // Delegate on to superclass
        super.onBackPressed();

    }

    /**
     * Handles selections on the context menu for photo images
     * @param item description of object context
     * @return true if processed, false otherwise
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // Declare invoke super status
        boolean invokeSuper = true;

        // Get the menu item id
        int itemId = item.getItemId();

        // Did the context menu pass back a valid id?
        if (itemId != RecyclerView.NO_POSITION) {

            // Get the group id
            int groupId = item.getGroupId();
            // An itemId of RecyclerView.NO_POSITION was excluded above. Group ids come from
            // onCreateContextMenu: 1 sets the wallpaper and 3 shares. Menu.NONE and unknown groups
            // fall through to the superclass.
            if (groupId != Menu.NONE) {


                // Perform action based on group id
                switch (groupId) {

                    // Set a photo as wallpaper
                    case 1:

                        // Handle option for storage
                        if (storageAllowed) {

                            // Store the request code
                            storageRequestCode = 2;

                            // Store the pending item id
                            pendingItemId = itemId;

                            // Check for the save permission
                            if (android.support.v4.content.ContextCompat.checkSelfPermission(
                                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {

                                // Should we show an explanation?
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                    // Show the permission dialog
                                    String message = this.getString(R.string.file_save_permission_request);

                                    // Request the permission when the positive button is pressed
                                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which){
                                                case DialogInterface.BUTTON_POSITIVE:

                                                    // storageRequestCode is 2 here, the code handled in
                                                    // onRequestPermissionsResult. There, pendingItemId
                                                    // says which photo to apply once the permission is
                                                    // granted.
                                                    ActivityCompat.requestPermissions(Gallery133399.this,
                                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                            storageRequestCode);

                                                    break;

                                                default:
                                                    break;
                                            }
                                        }
                                    };

                                    // Only BUTTON_POSITIVE requests the permission. Any other
                                    // button closes the dialog, and no wallpaper is set.
                                    new android.support.v7.app.AlertDialog.Builder(this).setMessage(message)
                                            .setPositiveButton(android.R.string.ok, dialogClickListener)
                                            .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                                } else {

                                    // Request the permission immediately
                                    ActivityCompat.requestPermissions(this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            2);
                                }

                            } else {

                                // No permission request necessary
                                setAsWallpaper(itemId);

                            }
                        }

                        // Suppress the super method
                        invokeSuper = false;

                        // The wallpaper group is consumed even when storage is disabled, so the
                        // superclass never sees it.
                        break;

                    // No action
                    case 2:

                        // Suppress the super method
                        invokeSuper = false;

                        // Group 2 is consumed with no action.
                        break;

                    // Share the photo
                    case 3:

                        // Delegate to the share handler
                        if (shareAllowed) {
                            Intent intent = null;

                            if (shareAllowed) {

                                // Create a new share intent
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                // The type is always declared as image/jpeg, whatever the asset's
                                // extension.
                                shareIntent.setType("image/jpeg");

                                // Attach the image to the intent
                                String imagePath = getPhotoPath(itemId);
                                // An empty path means the photo array has no entry name at this
                                // index. In that case intent stays null and nothing is started.
                                if (imagePath != "") {

                                    // Attach the image stream
                                    shareIntent.putExtra(Intent.EXTRA_STREAM,
                                            Uri.parse("content://com.lorbenia.uut230418.provider.FileAssetProvider/" + imagePath));

                                    // Build the share intent chooser
                                    intent = Intent.createChooser(shareIntent, getString(R.string.share_using));

                                }
                            }

                            // Start the activity based on the intent
                            if (intent != null) {
                                // startActivity is only called when a chooser was built.
                                startActivity(intent);
                            }

                        }

                        // Suppress the super method
                        invokeSuper = false;

                        break;

                    // Unrecognized
                    default:

                        // Propagate to the super method
                        break;
                }
            }
        }


        // Invoke super method if the selection was not handled
        if(invokeSuper) {
            return super.onContextItemSelected(item);
        } else {
            // true tells the framework the selection was handled.
            return true;
        }

    }

    /**
     * Handle the result of resource permission request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 2 is the storage request raised from the context menu. An empty
            // grantResults means the request was cancelled, and then nothing is set.
            case 2: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Set the pending item as wallpaper
                    setAsWallpaper(pendingItemId);

                }
                // Returning here keeps the handled code away from the superclass.
                return;
            }
            default:
                // Any other request code is left to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Create the options menu
     * @param menu the menu to create
     * @return true to proceed with the current menu, false otherwise
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Propagate to super method
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * Handles top bar options selections
     * @param item the item to perform an action for
     * @return true if an action is handled, false otherwise
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }

    /**
     * Utility to get the photo path
     * @param whichListIndex the id of the listed photo
     * @return the path of the photo, or the empty string if invalid
     */
    private String getPhotoPath(int whichListIndex) {

        // Store the path
        String imagePath = "";

        // Load the array of photos
        // This array is indexed by the adapter position, like Gallery133399_photo_index_files in
        // PhotoAdapter. The two arrays must keep the same order and length, or the menu acts on a
        // different photo than the thumbnail shown.
        String [] photos = getResources().getStringArray(R.array.Gallery133399_photo_files);

        // Get the filename for prefix
        if(photos[whichListIndex] != "") {
            // The prefix must match the one used in onBindViewHolder, since both resolve asset
            // paths for the same position.
            imagePath = "Gallery133399/gallery_761174_578290_133399/" + photos[whichListIndex];
        }

        // Return the result
        return imagePath;

    }

    /**
     * Set the selected photo as the user's wallpaper
     *
     * @param whichListIndex the photo to save as wallpaper
     */
    private void setAsWallpaper(int whichListIndex) {

        // Do nothing if storage is disabled
        if(storageAllowed) {

            // Set the wallpaper directly on older devices without a chooser
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperUtils.isChooserSupported()) {

                // This is the direct path for pre-Gingerbread devices without a chooser. The asset
                // is streamed straight into WallpaperManager, and no file is exported.
                String imagePath = getPhotoPath(whichListIndex);

                if(imagePath != "") {

                    try {

                        // Call the manager for setting the wallpaper, passing the image filename
                        wallpaperPending = true;
                        // wallpaperPending is raised before setStream so that the
                        // ACTION_WALLPAPER_CHANGED broadcast that follows is reported as a success
                        // by WallpaperSetReceiver.
                        InputStream rawIS = getResources().getAssets().open(imagePath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(rawIS);
                        } finally {
                            rawIS.close();
                        }
                        getActivityTitleForAnalytics();

                    } catch (java.io.IOException e) {
                        // This is cleared on failure so that a later wallpaper change from
                        // elsewhere is not reported as this one.
                        wallpaperPending = false; // Reset the wallpaper trigger
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }

                }

            } else if (storageAllowed) {

                // Get the associated image path
                String imagePath = getPhotoPath(whichListIndex);

                // Verify that the associated image path is valid
                if(imagePath != "") {

                    // Export the photo asset to a file and get its URI
                    Uri fileUri = exportPhotoUri(whichListIndex, storageAllowed);

                    // Report a photo that could not be saved
                    if (fileUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Create a new file handle
                    File attachmentFile = new File(fileUri.getPath());

                    // Get the absolute path as a string
                    String absolutePath = attachmentFile.getAbsolutePath();

                    // Check if a content file with this path exists already
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                            new String[] { absolutePath }, null);

                    // Look up the existing media store entry, or insert a new one
                    Uri sharedUri = null;
                    // An existing MediaStore row for this path is reused by its _ID. Otherwise a
                    // row is inserted only if the exported file exists. If neither applies,
                    // sharedUri stays null and no chooser is shown.
                    if (c != null && c.moveToFirst()) {
                        // This builds EXTERNAL_CONTENT_URI/<id>, the content URI handed to the
                        // receiving app.
                        int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
                        sharedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (attachmentFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.MediaColumns.DATA, absolutePath);
                        sharedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }

                    // If shared URI obtained successfully
                    if(sharedUri != null) {

                        // Create an attach intent
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        // ACTION_ATTACH_DATA opens the system "Set as" targets for the image. The
                        // mimeType extra repeats the type for receivers that read it from extras.
                        intent.setDataAndType(sharedUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the MediaStore URI without
                        // holding storage permission itself.
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Begin activity and handle not found exception
                        try {

                            // Start the chooser intent
                            getActivityTitleForAnalytics();
                            startActivity(chooser);

                        } catch (ActivityNotFoundException anfe) {

                            // Chooser missing - redirect to the fallback activity if available
                            if(WallpaperUtils.hasUnsupportedHandler()) {

                                WallpaperUtils.showUnsupported(this);

                            } else {

                                // Call the manager for setting the wallpaper, passing the image filename
                                try {

                                    if(imagePath != "") {

                                        try {

                                            // This is raised before setStream for the same reason
                                            // as in the direct path above, so the receiver reports
                                            // success.
                                            wallpaperPending = true;

                                            InputStream rawIS = getResources().getAssets().open(imagePath);
                                            WallpaperManager wallpaperManager = WallpaperManager
                                                    .getInstance(this);
                                            try {
                                                wallpaperManager.setStream(rawIS);
                                            } finally {
                                                rawIS.close();
                                            }
                                            getActivityTitleForAnalytics();

                                        } catch (java.io.IOException e) {
                                            // This is cleared so that the receiver does not report
                                            // a change that did not come from here.
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }

                                    }
                                } catch (NullPointerException e) {}
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Method for locating and exporting photos to permanent storage
     * @param whichListIndex the index position of the photo
     * @param isWallpaper is this image to be used as a wallpaper?
     * @return a reference to the file if successful, or null otherwise
     */
    private Uri exportPhotoUri(int whichListIndex, boolean isWallpaper) {

        // Declare the file for export
        Uri sharedUri = null;
        File exportFile = null;

        // Get the associated image path
        String imagePath = getPhotoPath(whichListIndex);

        // Verify that the associated image path is valid
        if(imagePath != "") {

            // Parse the URI
            Uri uri = Uri.parse(imagePath);
            if (uri != null) {

                // Get the last path segment
                String filenamePart = uri.getLastPathSegment();


                // Get the filename and extension, if available
                String saveFilename = filenamePart;
                // This takes everything from the last dot. For example, "a.b.jpg" gives ".jpg".
                String extension = saveFilename.substring(saveFilename.lastIndexOf("."));
                // Wallpaper exports are always named "wallpaper" and keep the asset's extension.
                // For example, "photo.png" becomes "wallpaper.png", or "wallpaper1.png" if that
                // name is taken.
                if (isWallpaper) {
                    if (saveFilename != null && !"".equals(saveFilename)) {
                        extension = saveFilename.substring(filenamePart.lastIndexOf("."));
                        saveFilename = "wallpaper";
                    } else {
                        saveFilename = "wallpaper";
                        extension = ".jpg";
                    }
                } else {

                    // Determine a default filename for errors
                    if (saveFilename == null || "".equals(saveFilename)) {
                        saveFilename = "image";
                        extension = ".jpg";
                    }

                }


                File appFolderPath = null;
                // getExternalStoragePublicDirectory exists from Froyo. Older devices build the
                // same Pictures/Chameleon Wallpaper HD path by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    appFolderPath = new File(Environment
                            .getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES),
                            File.separator + "Chameleon Wallpaper HD");
                } else {
                    appFolderPath = new File(Environment
                            .getExternalStorageDirectory() + File.separator
                            + "Pictures" + File.separator + "Chameleon Wallpaper HD");
                }

                // Make directory if it doesn't already exist
                if (!appFolderPath.exists()) {
                    // mkdirs also creates any missing parent folders.
                    appFolderPath.mkdirs();
                }

                // Store the final path
                String finalPath = appFolderPath.getAbsolutePath();

                // Get a unique URI
                if (finalPath != null) {
                    finalPath = buildUniqueFileUrl(finalPath, saveFilename, extension);
                }

                // Attempt to acquire a file resource from the final path
                if (finalPath != null) {

                    // Parse URI
                    sharedUri = Uri.parse(finalPath);
                    if(sharedUri != null) {
                        exportFile = new File(sharedUri.getPath());
                    }
                }

                // Save the file, if it exists
                if (exportFile != null) {
                    try {

                        // Get and save the file
                        copyAssetToFile(getResources().getAssets().openFd(imagePath), exportFile);

                        // Ask the media scanner to pick up the new file
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sharedUri);
                        // sendBroadcast returns before the scan finishes. The MediaStore query in
                        // setAsWallpaper may therefore find no row yet, and then it inserts one
                        // itself.
                        sendBroadcast(mediaScanIntent);
                    } catch (java.io.IOException e) {
                        // A failed copy returns null, and its partial file is removed.
                        e.printStackTrace();
                        exportFile.delete();
                        sharedUri = null;
                    }
                }


            }

        }

        // Return a reference to the exported file
        return sharedUri;

    }

    /**
     * Determines a valid unique filename
     *
     * @param folder   - the path to the folder of the file
     * @param filename - the filename of the file
     * @param extension - the extension of the requested file
     * @return the unique file URL
     */
    private static String buildUniqueFileUrl(String folder, String filename, String extension) {
        String finalFilename = filename + extension;
        File file = new File(folder, finalFilename);
        int duplicateIndex = 0;
        // This probes numbered names until one is free. For example, if "wallpaper.jpg" exists, it
        // tries "wallpaper1.jpg", then "wallpaper2.jpg". The number goes before the extension.
        while (file.exists()) {
            duplicateIndex++;
            finalFilename = filename + duplicateIndex + extension;
            file = new File(folder, finalFilename);
        }
        // The separator is added explicitly because folder is an absolute path without a trailing
        // slash.
        return "file://" + folder + File.separator + finalFilename;
    }

    /**
     * Utility to generate a file from an asset file descriptor
     *
     * @param afd the asset to copy
     * @param outputFile the file to write to
     * @throws IOException if reading or writing fails
     */
    private static void copyAssetToFile(AssetFileDescriptor afd,
            File outputFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(afd.createInputStream());
            // FileOutputStream creates the file or truncates an existing one. buildUniqueFileUrl
            // normally hands over a name that does not exist yet.
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            int bytes = 0;
            // read returns -1 at end of stream. Only the bytes actually read are written, so a
            // short last chunk is not padded.
            while ((bytes = in.read(buffer)) != -1) {
                out.write(buffer, 0, bytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after logging so that exportPhotoUri sees the failure and
            // skips the media scan.
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                // Closing the BufferedOutputStream flushes the last buffered bytes to the file.
                // Without it the file can end up truncated.
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }


    /**
     * Broadcast Receiver for callback to track intent of wallpaper change
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {

        /**
         * Only changes flagged by wallpaperPending produce the toast. Wallpaper changes made by
         * other apps are ignored, and the flag is cleared after one report.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            // Was this result expected?
            if (wallpaperPending) {

                // Report success
                Toast.makeText(context, R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();

                // Unset the pending
                wallpaperPending = false;

            }
        }
    }

    /**
     *  Adapter Class for Index View
     *
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

        /**
         * Layout inflater to use for the view
         */
        private final LayoutInflater inflater;

        /**
         * Image loader used by this view and subviews
         */
        private ImageLoader imageLoader = null;

        /**
         * Android resources for loading string arrays
         */
        Resources resources;

        /**
         * Photos available to view in the index
         */
        String [] photoPaths;

        /**
         * Id of the photo paths string resource
          */
        int photoPathsResId = R.array.Gallery133399_photo_index_files;

        /**
         * Implement a click listener in the parent
         */
        private PhotoClickListener clickListener;

        /**
         * Size of thumbnails
         */
        private int thumbnailSize = 0;

        /**
         * Constructor for the adapter class.
         *
         * @param context the context used to load resources
         * @param thumbnailSize the size of each thumbnail
         * @param clickListener the listener notified of clicks
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {

            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);

            // Get string resources
            resources = context.getResources();
            // The paths are read once. getItemCount and onBindViewHolder both index this same
            // array.
            photoPaths = resources.getStringArray(photoPathsResId);

            // Set thumbnail size
            this.thumbnailSize = thumbnailSize;

            // Save reference to clickListener
            this.clickListener = clickListener;

        }

        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
               View v = LayoutInflater.from(parent.getContext())
                       .inflate(R.layout.index_grid_entry, parent, false);
            // Every holder gets the same square size computed in onCreate.
            return new PhotoViewHolder(v, this.thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {

            // Get the element from your dataset at this position and replace the contents of the view with that element
            // If you managed to find the image view, try to load image into the view
            if (holder != null && holder.thumbnail != null) {

                // Get the photo path location
                String imagePath = "Gallery133399/gallery_761174_578290_133399/" + photoPaths[position];

                // Load the thumbnail into the path
                ImageLoadTask task = new ImageLoadTask(holder.thumbnail, imagePath);
                // The tag records the path this view expects while the load is pending. A cache
                // hit below clears it at once.
                holder.thumbnail.setTag(imagePath);

                // Load the image into the view
                final BitmapDrawable drawable = imageLoader.loadDrawable(imagePath, task);

                // If the drawable is not null (was found in cache) - set it in the view
                if(drawable != null) {

                    // Bind the drawable to the view (if it was loaded)
                    holder.thumbnail.setImageDrawable(drawable);

                    // Unset the tag
                    holder.thumbnail.setTag(null);

                }
            }
        }

        @Override
        public int getItemCount() {
            // The item count is fixed by the resource array. There are no insertions or removals.
            return photoPaths.length;
        }

        /**
         * Simple ViewHolder implementation for the recyclerview.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            /**
             * Constructor for the photo viewholder
             * @param v the view for the holder
             */

            public PhotoViewHolder(View v, int thumbnailSizePx, PhotoClickListener clickListener) {

                // Pass the view to the super class
                super(v);

                this.clickListener = clickListener;
                v.setOnClickListener(this);

                // Create a context menu
                if(storageAllowed || shareAllowed) {
                    // The context menu is attached only when at least one of its options can
                    // appear.
                    v.setOnCreateContextMenuListener(this);
                }

                // Get the square image view
                thumbnail = v.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // The thumbnail is square, thumbnailSizePx on both sides. For example, it is
                    // 360x360 in a 3-column grid on a 1080-wide display.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSizePx, thumbnailSizePx));
                }

            }


            /**
             * Click listener
             * @param v the view clicked from
             */
            @Override
            public void onClick(View v) {
                if (clickListener != null) {

                    // Get the selected position
                    int position = getAdapterPosition();

                    // Notify the view
                    clickListener.onPhotoClicked(position);
                }
            }

            /**
             * Context menu for the view if enabled
             * @param menu the menu that opened
             * @param view the view
             * @param menuInfo information to provide the creator
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // Get the position of the item
                int index = getAdapterPosition();

                // Set the title
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Wallpaper option - if storage allowed
                if(storageAllowed) {
                    // Group ids 1 (wallpaper) and 3 (share) must match the switch in
                    // onContextItemSelected. The adapter position is passed as the item id.
                    menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }

                // Share option - if sharing allowed
                if(shareAllowed) {
                    menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

    }

    /**
     * Click method
     * @param index the index position of the photo that was clicked
     */
    @Override
    public final void onPhotoClicked(int index) {

        // Load the content activity class by name
        Class<?> contentClass = null;
        // The content activity is looked up by name. If it is absent, the click is silently
        // ignored.
        try {

            // Locate the class
            contentClass = Class.forName("com.lorbenia.uut230418.Gallery133399_Content");

            // Create the intent
            Intent contentIntent = new Intent(this, contentClass);

            // Clear stack
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Pass the selected position
            contentIntent.putExtra("index_position", index);

            // start the activity
            Navigator.launch(this, contentIntent);
        } catch(java.lang.ClassNotFoundException cnf) {}
    }

}
