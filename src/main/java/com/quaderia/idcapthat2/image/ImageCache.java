package com.quaderia.idcapthat2.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide cache of frames written as JPEG files to the external cache directory and indexed
 * in memory by a hashed key. All access to uriCache goes through lock.
 */
public class ImageCache {
    /**
     * The shared pool of cached URI references.
     */
    private static HashMap<String, Uri> uriCache;
    
    /**
     * A mutex for the cached Uri cache.
     */
    private static Object lock;
    
    /**
     * The last bitmap decoded from the cache on Honeycomb and later.
     */
    private static Bitmap reusableBitmap;
    
    static {
        uriCache = new HashMap<String, Uri>();
        lock = new Object();
    }

    /**
     * Stores a bitmap for future reuse as long as the user does not force 
     * the cache to be cleared. The success of this method is informed by
     * if the Bitmap is successfully written to a file.
     * 
     * @param imageKey A key specific to the application.
     * @param text Optional text that is part of the key.
     * @param bmp The bitmap to cache.
     */
    public static void cacheBitmap(Context context, String imageKey, String text, Bitmap bmp) {
        File location = context.getExternalCacheDir();
        // With no external cache directory, nothing is cached and later lookups simply miss.
        if (location == null) {
            return;
        }
        File outputFile = new File(location, keyFor(imageKey, text) + ".jpg");
        Log.d("ImageCache", "Caching image to " + outputFile.getName());
        
        try {
            synchronized(lock) {
                // The key is registered only when compress reports success, so a failed write
                // never produces a hit. Exceptions are ignored because caching is best effort.
                FileOutputStream out = new FileOutputStream(outputFile);
                if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                    uriCache.put(keyFor(imageKey, text), Uri.fromFile(outputFile));
                }
                out.close();
            }
        } catch (RuntimeException e) {
        } catch (IOException ex) {
        }
    }
    
    /**
     * Loads the cached bitmap if available. This will be the same arguments 
     * as passed to {@link #cacheBitmap(Context, String, String, Bitmap)} originally.
     * 
     * @param imageKey A key specific to the application.
     * @param text Optional text that is part of the key.
     * @return A cached Bitmap or null if there is no match.
     */
    public static Bitmap loadCached(String imageKey, String text) {
        final String cacheKey = keyFor(imageKey, text);
        Bitmap bmp = null;
        synchronized(lock) {
            // Only keys stored during this process are hits. Files left on disk by an earlier run
            // are never found.
            if (uriCache.containsKey(cacheKey)) {
                try {
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        // Offer the previously decoded bitmap for reuse.
                        if (reusableBitmap != null) {
                            opts.inBitmap = reusableBitmap;
                            opts.inMutable = true;
                        }
                    }
                    
                    Log.d("ImageCache", "Cache hit for " + keyFor(imageKey, text));
                    // The stored value is a file Uri, converted back through java.net.URI to get
                    // the path. A malformed URI leaves bmp null.
                    File imageFile = new File(new URI(uriCache.get(cacheKey).toString()));
                    bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        reusableBitmap = bmp;
                    }
                } catch (URISyntaxException e) {
                }
            }
            return bmp;
        }
    }
    
    /**
     * Forcefully deletes all images cached to external storage.
     */
    public static void clearCache() {
        // Files are collected under the lock but deleted after it is released, so disk work does
        // not block other callers. Delete failures are ignored.
        List<File> toDelete = new ArrayList<File>();
        
        synchronized(lock) {
            for (Uri uri : uriCache.values()) {
                try {
                    toDelete.add(new File(new URI(uri.toString())));
                } catch (URISyntaxException e) {
                }
            }
            uriCache.clear();
        }
        for (File f : toDelete) {
            f.delete();
        }
    }
    
    /**
     * The key is the decimal hashCode of imageKey followed by text, with null text counting as
     * empty. For example, ("a", null) gives "97". ("ab", null) and ("a", "b") share a key.
     */
    private static String keyFor(String imageKey, String text) {
        StringBuilder sb = new StringBuilder();
        sb.append(imageKey);
        sb.append(text == null ? "" : text);
        return String.valueOf(sb.toString().hashCode());
    }
}
