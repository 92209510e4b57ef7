/*
 * Collects image load settings through chained setters and turns them into a LoadOptions with
 * build(). Every constructor ends in the three-argument one, which sets all the defaults.
 */
package com.quaderia.sdk.dependencies.loader;

/***
 * Define load options 
 */
public class LoadOptionsBuilder {
	String uri;
	String cacheKey;
	String name;
	String loadingUri;
	String failureUri;
	boolean cacheInMemory;
	boolean cacheOnDisk;
	int rotation;
	int quality;
	int width;
	int height;
	
	/**
	 * Name and cache key are null.
	 */
	public LoadOptionsBuilder(String uri){
		this(uri, null, null);
	}
	public LoadOptionsBuilder(String uri, int width, int height){
		this(uri, null, null);
		this.width = width;
		this.height = height;
	}
	public LoadOptionsBuilder(String uri, String name, String cacheKey){
		this.uri = uri;
		this.cacheKey = cacheKey;
		this.name = name;
		this.loadingUri = null;
		this.failureUri = null;
		this.cacheInMemory = false;
		this.cacheOnDisk = false;
		// -1 marks width and height as unset; the (uri, width, height) constructor overwrites both
		// after delegating here.
		this.width = -1;
		this.height = -1;
		this.rotation = 0;
		this.quality = 100;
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
		// Zero or negative values are ignored, so setQuality(0) or setQuality(-5) leaves the
		// default 100 in place.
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
	
	/**
	 * Each call copies the current fields into a new LoadOptions, so later setter calls on this
	 * builder do not change options already built.
	 */
	public LoadOptions build(){
		return new LoadOptions(this);
	}
}
