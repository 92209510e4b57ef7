/*
 * Coordinates one-time background setup of the shared ImageLoader. initializeClient closes
 * initLock and queues an InitTask, and InitTask builds the configuration here and then opens the
 * lock. awaitClient blocks callers until the lock is open.
 */
package com.quaderia.sdk.internal.utils;

import android.content.Context;
import android.os.ConditionVariable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaderia.sdk.dependencies.loader.ImageLoader;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;

public class SdkBootstrap {

    // closed while the background initialization runs
    static ConditionVariable initLock = new ConditionVariable(true);
    
    /**
     * Caches images in memory and on disk by default, keeps one size per image in memory, and caps
     * the memory cache at 10000000, which the library reads as bytes.
     */
    public static ImageLoaderConfiguration buildConfiguration(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        return new ImageLoaderConfiguration.Builder(context)
            .denyCacheImageMultipleSizesInMemory()
            .imageDownloader(new BaseImageDownloader(context))
            .defaultDisplayImageOptions(options)
            .memoryCacheSize(10000000)
            .build();
    }
    
    /**
     * Starts initialization only when isInited() is false. The lock is closed before the task is
     * queued so awaitClient blocks until InitTask reopens it.
     */
    public static void initializeClient(Context context) {
        ImageLoader instance = ImageLoader.getInstance();
        if (!instance.isInited()) {
            initLock.close();
            BackgroundExecutor.getInstance().execute(new InitTask(context));
        }
    }

    public static ImageLoader awaitClient() {
        // The lock starts open, so without an earlier initializeClient call this returns at once,
        // possibly before the loader is initialized.
        initLock.block();
        return ImageLoader.getInstance();
    }

}
