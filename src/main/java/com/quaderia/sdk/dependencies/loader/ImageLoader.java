package com.quaderia.sdk.dependencies.loader;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.quaderia.sdk.dependencies.loader.model.ImageLoadTask;
import com.quaderia.sdk.dependencies.loader.model.ImageRequest;
import com.quaderia.sdk.dependencies.loader.model.TargetRequest;

import java.util.List;

/**
 * Singleton loader over Universal-Image-Loader. Requests are displayed one by one; UIL checks its
 * memory cache before loading.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
	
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
			synchronized (com.nostra13.universalimageloader.core.ImageLoader.class) {
				if(instance == null){
					instance = new ImageLoader();
				}
			}
		}
        return instance;
	}
	
	/**
	 * Requests are handled in list order.
	 */
	public void loadAll(List<ImageRequest> requests){
		for(ImageRequest req : requests){
			// A request that is neither an ImageLoadTask nor a TargetRequest is skipped without any
			// callback.
			if(req instanceof ImageLoadTask){
				loadViewRequest((ImageLoadTask)req);
			}
			if(req instanceof TargetRequest){
				loadTarget((TargetRequest)req);
			}
		}
	}
	
	/***
	* Run image load as view request
	* @param loadTask
	*/
	public void loadViewRequest(ImageLoadTask loadTask){
    	displayImage(loadTask.getLoadOptions().getUri(), loadTask.getImageAware(), loadTask.getDisplayImageOptions(), loadTask.getListener());
	}
	
	public Bitmap loadBitmapSync(ImageLoadTask loadTask){
		ImageAware imageAware = loadTask.getImageAware();
		// Blocks the calling thread and returns the bitmap; an unset width or height becomes the
		// configured maximum image size.
		return loadImageSync(loadTask.getLoadOptions().getUri(), new ImageSize(imageAware.getWidth(), imageAware.getHeight()), loadTask.getDisplayImageOptions());
	}
	
	public void loadTarget(TargetRequest loadTask){
    	displayImage(loadTask.getLoadOptions().getUri(), loadTask.getImageAware(), loadTask.getDisplayImageOptions(), loadTask.getListener());
	}
}
