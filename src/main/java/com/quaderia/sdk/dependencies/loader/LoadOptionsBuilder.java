package com.quaderia.sdk.dependencies.loader;

import android.os.Build;

import com.quaderia.sdk.dependencies.imaging.utils.ImageUtils;
import com.quaderia.sdk.dependencies.imaging.loader.model.ScaleType;

/***
 * Define load options 
 */
public class LoadOptionsBuilder {
	String uri;
	String cacheKey;
	String name;
	ScaleType scaleType;
	String loadingUri;
	String failureUri;
	boolean cacheInMemory;
	boolean cacheOnDisk;
	int rotation;
	int quality;
	int width;
	int height;
	
	/**
	 * Name and cache key are null, so loadAll handles this request on its own rather than in a
	 * batch.
	 */
	public LoadOptionsBuilder(String uri){
		this(uri, null, null);
	}
	public LoadOptionsBuilder(String uri, String name, String cacheKey){
		this.uri = uri;
		this.cacheKey = cacheKey;
		this.name = name;
		this.scaleType = ScaleType.NOT_SPECIFIED;
		this.loadingUri = null;
		this.failureUri = null;
		this.cacheInMemory = false;
		this.cacheOnDisk = false;
		// -1 marks width and height as unset; quality starts at 100.
		this.width = -1;
		this.height = -1;
		this.rotation = 0;
		this.quality = 100;
	}
	
	public LoadOptionsBuilder setScaleType(ScaleType scale){
		this.scaleType = scale;
		return this;
	}
	
	public LoadOptionsBuilder setCacheInMemory(boolean cacheInMemory){
		this.cacheInMemory = cacheInMemory;
		return this;
	}
	
	public LoadOptionsBuilder setCacheOnDisk(boolean cacheOnDisk){
		this.cacheOnDisk = cacheOnDisk;
		return this;
	}
	
	public LoadOptionsBuilder setRotation(int rotation){
		this.rotation = rotation;
		return this;
	}
	
	public LoadOptionsBuilder setQuality(int quality){
		// Zero or negative values are ignored and the previous quality is kept. There is no upper
		// bound check.
		if(quality > 0){
			this.quality = quality;
		}
		return this;
	}
	
	public LoadOptionsBuilder setWidth(int w){
		this.width = w;
		return this;
	}
	
	public LoadOptionsBuilder setHeight(int h){
		this.height = h;
		return this;
	}
	
	public LoadOptionsBuilder setLoadingUri(String uri){
		this.loadingUri = uri;
		return this;
	}
	
	public LoadOptionsBuilder setFailureUri(String failureUri){
		this.failureUri = failureUri;
		return this;
	}
	
	public LoadOptions build(){
		// Resolves an unspecified scale type from the memory cache flag and the SDK level. This
		// also writes the result back into the builder.
		this.scaleType = this.scaleType != ScaleType.NOT_SPECIFIED?this.scaleType:ImageUtils.defaultScaleType(this.cacheInMemory, Build.VERSION.SDK_INT);
		return new LoadOptions(this);
	}
}
