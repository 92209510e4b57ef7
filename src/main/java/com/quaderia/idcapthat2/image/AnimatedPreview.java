package com.quaderia.idcapthat2.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * Cycle through a set of image URIs, as the name suggests. It will only start
 * cycling the main loop when started by {@link #startLoop()}.
 */
public class AnimatedPreview implements Runnable {
    Bitmap bitmap;

    /**
     * Index into frames of the frame being loaded. Only the loop thread advances it.
     */
    int frameIndex = 0;

    List<Uri> frames;

    private volatile boolean looping;

    final ImageView imageView;

    final WeakReference<FragmentActivity> activityRef;

    boolean shrinkTall;

    String overlayText;

    boolean invertOverlay;

    public AnimatedPreview(FragmentActivity activity,
            ImageView imageView, List<Uri> frames) {
        this(activity, imageView, frames, null, false);
    }

    public AnimatedPreview(FragmentActivity activity,
            ImageView imageView, List<Uri> frames, String text, boolean shrinkTall) {
        this.frames = frames;
        activityRef = new WeakReference<FragmentActivity>(activity);
        this.imageView = imageView;
        this.looping = false;
        this.shrinkTall = shrinkTall;
        this.invertOverlay = false;
        this.overlayText = text;
    }
    
    /**
     * Reloads the images, forcing the caches to be cleared.
     */
    public void reload(String text) {
        // Drops every cached frame so that each one is decoded again with the new caption.
        ImageCache.clearCache();
        this.overlayText = text;
        loadCurrentFrame();
    }

    private void loadCurrentFrame() {
        // An index past the end, as with an empty list, loads nothing.
        if (frameIndex < frames.size()) {
            BitmapLoader loader = new BitmapLoader(this, imageView.getHeight());
            // From Honeycomb on, execute runs tasks one at a time. The thread pool lets loads run
            // in parallel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                        frames.get(frameIndex));
            } else {
                loader.execute(frames.get(frameIndex));
            }
        }
    }

    public void updateView() {
        if (bitmap == null || bitmap.isRecycled() || activityRef.get() == null) {
            // Nothing usable to show, or the activity is gone.
            return;
        }

        activityRef.get().runOnUiThread(new ImageViewUpdater(this));
    }

    /**
     * Bundles up all the current frames into an external output file and then
     * invokes the callback.
     * 
     * @param callback
     *            Informed whether the images were bundled, and of their URIs.
     */
    public void export(ShareCallback callback) {
        new ImageExporter(this, activityRef, callback).execute(frames);
    }

    /**
     * Cycles through the frames at a specific delay of 100ms.
     */
    public void startLoop() {
        // Only one loop thread runs at a time. With one frame or none there is nothing to cycle,
        // and a call while already looping just reloads the current frame.
        if (!looping && frames.size() > 1) {
            looping = true;
            Thread loopThread = new Thread(this);
            // Daemon, so the loop thread does not keep the process alive.
            loopThread.setDaemon(true);
            loopThread.start();
        } else {
            loadCurrentFrame();
        }
    }

    public void stopLoop() {
        // The loop thread exits after finishing its current iteration.
        looping = false;
    }

    @Override
    public void run() {
        // Started from the UI thread, as AsyncTask requires.
        activityRef.get().runOnUiThread(new FrameLoader(this, new BitmapLoader(this, imageView.getHeight())));
        activityRef.get().runOnUiThread(new FrameDisplayer(this));

        while (looping) {
            if (activityRef.get() == null) {
                return;
            }

            if (frames == null) {
                frameIndex = 0;
            } else {
                // Wraps around. With 3 frames the order is 0, 1, 2, 0, and so on.
                frameIndex = (frameIndex + 1) % frames.size();
            }
            BitmapLoader loader = new BitmapLoader(this, imageView.getHeight());

            // The task is started from the UI thread, which AsyncTask requires.
            activityRef.get().runOnUiThread(new FrameLoader(this, loader));

            try {
                long start = System.currentTimeMillis();
                System.gc();
                // Sleeps for whatever is left of 100 ms after the GC. If the GC takes 30 ms, the
                // thread sleeps 70 ms; if it takes over 100 ms, it does not sleep.
                Thread.sleep(Math.max(100L - (System.currentTimeMillis() - start), 0));
                // Waits for this frame's load before advancing, so a slow decode makes the frame
                // last longer than 100 ms.
                loader.get();
            } catch (InterruptedException e) {
                // Ignore, the loop terminates on the next run.
            } catch (ExecutionException e) {
            }
        }

        FragmentActivity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new ImageClearer(this));
        }
    }
}
