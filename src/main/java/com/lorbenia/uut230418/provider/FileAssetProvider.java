/*
 * Exposes packaged assets through a content provider so another app can read a photo's bytes from
 * a content URI. openAssetFile maps the URI path to an asset path and returns that asset's file
 * descriptor. query, insert, update, delete and getType do nothing and return null or 0.
 */
package com.lorbenia.uut230418.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the app's assets to other apps, by the asset path in the URI.
 */
public class FileAssetProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // There is nothing to prepare; the asset manager is fetched from the context on every
        // open.
        return true;
    }

    /**
     * Opens the asset named by the URI's path
     * @param uri content://com.lorbenia.uut230418.provider.FileAssetProvider/asset path
     * @param mode the access mode
     * @return the asset's file descriptor
     * @throws FileNotFoundException if there is no such asset
     */
    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Dropping the leading slash turns a URI path such as "/Gallery133399/x.jpg" into the
            // asset name "Gallery133399/x.jpg". openFd needs the asset to be stored uncompressed,
            // and the mode is not consulted. Any IOException, including a missing asset, surfaces
            // as FileNotFoundException carrying the URI path.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            throw new FileNotFoundException(uri.getPath());
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // With no MIME type from the provider, the share intent states its own image/jpeg type.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
