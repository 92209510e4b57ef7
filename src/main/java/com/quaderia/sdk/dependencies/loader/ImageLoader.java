package com.quaderia.sdk.dependencies.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quaderia.sdk.dependencies.imaging.utils.CacheKeys;
import com.quaderia.sdk.dependencies.imaging.utils.ImageUtils;
import com.quaderia.sdk.dependencies.imaging.utils.Logger;
import com.quaderia.sdk.dependencies.imaging.utils.ScaleUtils;
import com.quaderia.sdk.dependencies.imaging.loader.model.ImageLoadTask;
import com.quaderia.sdk.dependencies.imaging.loader.model.ImageRequest;
import com.quaderia.sdk.dependencies.imaging.loader.model.ImageSize;
import com.quaderia.sdk.dependencies.imaging.loader.model.LoadedFrom;
import com.quaderia.sdk.dependencies.imaging.loader.model.TargetRequest;
import com.quaderia.sdk.dependencies.imaging.loader.display.DisplayOptions;
import com.quaderia.sdk.dependencies.imaging.loader.listener.LoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton loader. Requests without a name are displayed one by one; named requests are checked
 * against the memory cache, and the misses are loaded in batches.
 */
public class ImageLoader extends BaseLoader {
	
	public static final String TAG = ImageLoader.class.getSimpleName();
	
	protected ImageLoader(){
		super();
	}
	
	/**
	 * volatile is needed for the double-checked locking below, so other threads never see a partly
	 * constructed instance.
	 */
	protected static volatile ImageLoader instance = null;
	public static ImageLoader getInstance(){
		if(instance == null){
			synchronized (BaseLoader.class) {
				if(instance == null){
					instance = new ImageLoader();
				}
			}
		}
        return instance;
	}
	
	/**
	 * Requests are handled in list order. Named cache misses are only collected here and submitted
	 * together after the loop.
	 */
	public void loadAll(List<ImageRequest> requests){
		checkConfiguration();
		ArrayList<LoadTask> loadTasks = new ArrayList<LoadTask>();
		for(ImageRequest req : requests){
			// An unnamed request that is neither an ImageLoadTask nor a TargetRequest is skipped
			// without any callback.
			if(req.getLoadOptions().getName() == null){
				if(req instanceof ImageLoadTask){
					loadViewRequest((ImageLoadTask)req);
				}
				if(req instanceof TargetRequest){
					loadTarget((TargetRequest)req);
				}
			}else{
				dispatchRequest(loadTasks, req);
			}
		}
		dispatchBatches(loadTasks);
	}
	
	/***
	* Run image load as view request
	* @param loadTask
	*/
	public void loadViewRequest(ImageLoadTask loadTask){
		checkConfiguration();
		DisplayOptions displayOptions = loadTask.getDisplayOptions();
		String uri = ImageUtils.buildUri(ImageUtils.resolveRequest(loadTask.getLoadOptions(), displayOptions.getWidth(), displayOptions.getHeight(), displayOptions.getScaleType()));
    	displayImage(uri, loadTask.getDisplayOptions(), loadTask.getDisplayConfig(), loadTask.getListener());
	}
	
	public Bitmap loadBitmapSync(ImageLoadTask loadTask){
		checkConfiguration();
		DisplayOptions displayOptions = loadTask.getDisplayOptions();
		String uri = ImageUtils.buildUri(ImageUtils.resolveRequest(loadTask.getLoadOptions(), displayOptions.getWidth(), displayOptions.getHeight(), displayOptions.getScaleType()));
		// Blocks the calling thread and returns the bitmap; the target size is capped by the
		// configured maximum image size.
		return loadImageSync(uri, ScaleUtils.defineTargetSize(loadTask.getDisplayOptions(), configuration.getMaxImageSize()), loadTask.getDisplayConfig());
	}
	
	public void loadTarget(TargetRequest loadTask){
		checkConfiguration();
		DisplayOptions displayOptions = loadTask.getDisplayOptions();
		String uri = ImageUtils.buildUri(ImageUtils.resolveRequest(loadTask.getLoadOptions(), displayOptions.getWidth(), displayOptions.getHeight(), displayOptions.getScaleType()));
    	displayImage(uri, loadTask.getDisplayOptions(), loadTask.getDisplayConfig(), loadTask.getListener());
	}
	
	/**
	 * Handles an empty URI or a memory cache hit right away. Only a cache miss is appended to
	 * tasks for batch loading.
	 */
	private void dispatchRequest(List<LoadTask> tasks, ImageRequest request){
		DisplayOptions options = request.getDisplayOptions();
		LoadListener listener = request.getListener();
		DisplayConfig config = request.getDisplayConfig();
		
		String uri = ImageUtils.buildUri(ImageUtils.resolveRequest(request.getLoadOptions(), options.getWidth(), options.getHeight(), options.getScaleType()));
		
		// A missing listener or config falls back to the loader's defaults, so the code below
		// never gets null for them.
		if (listener == null) {
			listener = defaultListener;
		}
		if (config == null) {
			config = configuration.defaultDisplayConfig;
		}

		// An empty URI still gets both start and complete callbacks, with a null bitmap. Any
		// pending display for these options is cancelled first.
		if (TextUtils.isEmpty(uri)) {
			engine.cancelDisplayTaskFor(options);
			listener.onLoadingStarted(uri, options.getWrappedView());
			if (config.shouldShowImageForEmptyUri()) {
				options.setImageDrawable(config.getImageForEmptyUri(configuration.resources));
			} else {
				options.setImageDrawable((Drawable) null);
			}
			listener.onLoadingComplete(uri, options.getWrappedView(), null, null);
		} else {
			ImageSize targetSize = ScaleUtils.defineTargetSize(options, configuration.getMaxImageSize());
			String memoryCacheKey = CacheKeys.generateKey(uri, targetSize);
			engine.prepareDisplayTaskFor(options, memoryCacheKey);

			listener.onLoadingStarted(uri, options.getWrappedView());

			LoadTask loadTask = new LoadTask(uri, options, targetSize, memoryCacheKey, config, listener, null, engine.getLockForUri(uri), ImageUtils.getExtras(request.getLoadOptions()));
			Bitmap bmp = configuration.memoryCache.get(memoryCacheKey);

			// A recycled bitmap cannot be drawn, so it is treated as a cache miss.
			if (bmp != null && !bmp.isRecycled()) {
				if (configuration.writeLogs) {
					Logger.debug("Load image from memory cache [%s]", memoryCacheKey);
				}
				if (config.shouldPostProcess()) {
					DisplayBitmapTask displayBitmapTask = new DisplayBitmapTask(engine, bmp, loadTask, defineHandler(config));
					// The post-processing task runs on the current thread for sync loading;
					// otherwise it goes to the engine.
					if (config.isSyncLoading()) {
						displayBitmapTask.run();
					} else {
						engine.submit(displayBitmapTask);
					}
				} else {
					config.getDisplayer().display(bmp, options, LoadedFrom.MEMORY_CACHE);
					listener.onLoadingComplete(uri, options.getWrappedView(), bmp, LoadedFrom.MEMORY_CACHE);
				}
			} else {
				// On a miss, the loading image takes priority over resetting the view.
				if (config.shouldShowImageOnLoading()) {
					options.setImageDrawable(config.getImageOnLoading(configuration.resources));
				} else if (config.isResetViewBeforeLoading()) {
					options.setImageDrawable((Drawable) null);
				}
				tasks.add(loadTask);
			}
		}
	}
	
	private void dispatchBatches(List<LoadTask> tasks) {

		// 1 to 6 tasks go out as one batch. An empty list submits nothing, and 7 or more are split
		// into chunks of 7; for example, 15 tasks become 7, 7 and 1.
		if (tasks.size() < 7 && tasks.size() > 0) {
			Logger.info("Dispatched multi image task with " + tasks.size() + " images");
			submitBatch(tasks);
		} else {
			// split into batches of at most 7 tasks
			ArrayList<LoadTask> loadTasks = new ArrayList<LoadTask>();
			for (int i = 0; i < tasks.size(); i++) {
				int currPos = i;
				// At each multiple of 7 the previous full chunk is submitted and a new one is
				// started.
				if (i % 7 == 0) {
					if (loadTasks.size() > 0) {

						Logger.info("Dispatched multi image task with "+loadTasks.size()+" images");
						submitBatch(loadTasks);
					}
					loadTasks = new ArrayList<LoadTask>();
				}
				loadTasks.add(tasks.get(currPos));
			}

			// Submits the last partial chunk, if any.
			if (loadTasks.size() > 0) {
				Logger.info("Dispatched multi image task with "+loadTasks.size()+" images");
				submitBatch(loadTasks);
			}
		}
	}
	
    private void submitBatch(List<LoadTask> tasks) {
        BatchLoadTask batchTask = new BatchLoadTask(
                tasks,
                engine,
                engine.configuration,
                configuration.downloader,
                configuration.networkDeniedDownloader,
                configuration.slowNetworkDownloader,
                configuration.decoder,
                configuration.writeLogs,
                createHandler(false));
        engine.submit(batchTask);
    }
    
    protected static Handler createHandler(boolean sync) {
        // Returns a main-looper handler only for non-sync calls made on the main thread. Any other
        // call returns null.
        return sync || Looper.myLooper() != Looper.getMainLooper() ? null : new Handler(Looper.getMainLooper());
    }
}
