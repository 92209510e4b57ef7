/*
 * Extends LoadTaskBase with a map of extra string pairs. Every other constructor argument,
 * including the ReentrantLock, is passed unchanged to the base class.
 */
package com.quaderia.sdk.dependencies.loader;

import com.quaderia.sdk.dependencies.imaging.loader.display.DisplayOptions;
import com.quaderia.sdk.dependencies.imaging.loader.model.ImageSize;
import com.quaderia.sdk.dependencies.imaging.loader.listener.LoadCallback;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;

import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class LoadTask extends LoadTaskBase {
	final Map<String, String> extras;

	public LoadTask(String url, DisplayOptions options, ImageSize targetSize, String memoryCacheKey, DisplayConfig displayConfig, LoadListener listener, LoadCallback viewController, ReentrantLock lock, Map<String, String> extras){
		super(url,options,targetSize,memoryCacheKey,displayConfig,listener,viewController,lock);
		// Only the reference is kept, not a copy, so later changes the caller makes to the map
		// show through here.
		this.extras = extras;
	}
}
