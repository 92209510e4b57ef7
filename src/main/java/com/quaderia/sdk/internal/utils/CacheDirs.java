package com.quaderia.sdk.internal.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Each getter creates its directory when missing. A failed mkdirs is not reported, so the returned
 * File may not exist.
 */
public class CacheDirs {

    /**
     * Returns the "xpl" directory in the application's files directory, creating it if needed.
     *
     * @param context the context, for example the activity
     * @return the directory
     */
    public static File getFilesXplDir(Context context) {
        File dir = new File(context.getFilesDir(), "xpl");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the "xpl" directory in the external cache directory, creating it if needed.
     * Requires API 8 or greater.
     *
     * @param context the context, for example the activity
     * @return the directory
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static File getExternalXplDir(Context context) {
        // getVideoCacheDir calls this only after isExternalStorageUsable has confirmed
        // getExternalCacheDir is non-null.
        File dir = new File(context.getExternalCacheDir(), "xpl");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the "xpl" directory in the internal cache directory, creating it if needed.
     *
     * @param context the context, for example the activity
     * @return the directory
     */
    public static File getCacheXplDir(Context context) {
        File dir = new File(context.getCacheDir(), "xpl");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns cache directory for video caching, choosing between external or internal cache directory.
     *
     * @param context the context, for example the activity
     * @return the directory
     */
    public static File getVideoCacheDir(Context context) {
        // The internal directory is created even when the external one ends up being used.
        File base = getCacheXplDir(context);
        // External storage is preferred whenever it is mounted writable and has a cache directory.
        if (isExternalStorageUsable(context)) {
            base = getExternalXplDir(context);
        }
        File video = new File(base, "video");
        if (!video.exists()) {
            video.mkdirs();
        }
        return video;
    }

    /**
     * Retrieve a bundled asset for the current context.
     */
    static AssetOpener assetOpener = new AssetOpener();

    /**
     * Open a bundled asset as an InputStream. The InputStream should be
     * closed with close() when its no longer needed.
     *
     * @param context the context, for example the activity
     * @param fileName the name of the file
     * @return the InputStream that was opened.
     * @throws IOException when the asset cannot be read
     */
    public static InputStream openAsset(Context context, String fileName) throws IOException {
        // Delegates to the static assetOpener field, so replacing that field changes where assets
        // are read from.
        return assetOpener.open(context, fileName);
    }


    /**
     * True only for a mounted volume with a non-null external cache directory, plus the write
     * permission below API 19. Read-only and all other states give false.
     */
    public static boolean isExternalStorageUsable(Context context) {
        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // from API level 19 the WRITE_EXTERNAL_STORAGE permission is not checked
                mExternalStorageAvailable = context.getExternalCacheDir() != null;
            } else {
                // Below API 19, writing to external storage needs WRITE_EXTERNAL_STORAGE, so that
                // permission is required too.
                mExternalStorageAvailable = context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED 
                        && context.getExternalCacheDir() != null;
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }
        return mExternalStorageAvailable;
    }
}
