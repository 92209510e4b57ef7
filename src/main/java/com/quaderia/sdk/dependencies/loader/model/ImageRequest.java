/*
 * Base holder for one image load. The load options and the ImageAware target are fixed at
 * construction. The display options and the listener are optional and stay null until their
 * setters run.
 */
package com.quaderia.sdk.dependencies.loader.model;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;
import com.quaderia.sdk.dependencies.loader.LoadOptions;

/**
 * An image to load: the load options, the target it is shown in, and optional display options and listener.
 */
public abstract class ImageRequest {
	private final LoadOptions loadOptions;
	private final ImageAware imageAware;
	private DisplayImageOptions displayImageOptions;
	private LoadListener listener;

	/**
	 * The constructor is package-private and the class is abstract, so requests can only come from
	 * subclasses in this package, and each subclass supplies the ImageAware target.
	 */
	ImageRequest(LoadOptions loadOptions, ImageAware imageAware){
		this.loadOptions = loadOptions;
		this.imageAware = imageAware;
	}

	public LoadOptions getLoadOptions() {
		return loadOptions;
	}

	public ImageAware getImageAware() {
		return imageAware;
	}

	public DisplayImageOptions getDisplayImageOptions() {
		return displayImageOptions;
	}

	public void setDisplayImageOptions(DisplayImageOptions displayImageOptions) {
		this.displayImageOptions = displayImageOptions;
	}

	public LoadListener getListener() {
		return listener;
	}

	public void setListener(LoadListener listener) {
		this.listener = listener;
	}
}
