package com.quaderia.sdk.dependencies.loader.model;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.quaderia.sdk.dependencies.loader.LoadOptions;

/**
 * Request for an image at a given size without a view, to preload it or to get its bitmap.
 */
public class ImageLoadTask extends ImageRequest {

	/**
	 * No size: the loader's maximum image size is used.
	 */
	public ImageLoadTask(LoadOptions loadOptions, ViewScaleType scaleType){
		this(loadOptions, 0, 0, scaleType);
	}

	public ImageLoadTask(LoadOptions loadOptions, int width, int height, ViewScaleType scaleType){
		super(loadOptions, new NonViewAware(new ImageSize(width, height), scaleType));
	}
}
