package com.quaderia.sdk.dependencies.loader.model;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.quaderia.sdk.dependencies.loader.LoadOptions;

/**
 * Request for an image shown in an ImageView, at the view's size.
 */
public class TargetRequest extends ImageRequest {

	public TargetRequest(LoadOptions loadOptions, ImageView view){
		super(loadOptions, new ImageViewAware(view));
	}
}
