package com.quaderia.sdk.dependencies.imaging.loader.model;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.quaderia.sdk.dependencies.imaging.loader.listener.LoadListener;
import com.quaderia.sdk.dependencies.loader.LoadOptions;

/**
 * An image to load: the load options, the target it is shown in, and optional display options and listener.
 */
public abstract class ImageRequest {
	private final LoadOptions loadOptions;
	private final ImageAware displayOptions;
	private DisplayImageOptions displayConfig;
	private LoadListener listener;

	ImageRequest(LoadOptions loadOptions, ImageAware displayOptions){
		this.loadOptions = loadOptions;
		this.displayOptions = displayOptions;
	}

	public LoadOptions getLoadOptions() {
		return loadOptions;
	}

	public ImageAware getDisplayOptions() {
		return displayOptions;
	}

	public DisplayImageOptions getDisplayConfig() {
		return displayConfig;
	}

	public void setDisplayConfig(DisplayImageOptions displayConfig) {
		this.displayConfig = displayConfig;
	}

	public LoadListener getListener() {
		return listener;
	}

	public void setListener(LoadListener listener) {
		this.listener = listener;
	}
}
