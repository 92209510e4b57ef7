package com.quaderia.sdk.dependencies.loader;

/**
 * Holder options for load image
 */
public class LoadOptions {
	private String uri;
	private String cacheKey;
	private String name;
	private String loadingUri;
	private String failureUri;
	private boolean cacheInMemory;
	private boolean cacheOnDisk;
	private int rotation;
	private int quality;
	/**
	 * Width and height are -1 when never set.
	 */
	private int width;
	private int height;
	
	/**
	 * Instances are built only through LoadOptionsBuilder in this package.
	 */
	LoadOptions(LoadOptionsBuilder builder){
		this.uri = builder.uri;
		this.cacheKey = builder.cacheKey;
		this.name = builder.name;
		this.cacheInMemory = builder.cacheInMemory;
		this.cacheOnDisk = builder.cacheOnDisk;
		this.rotation = builder.rotation;
		this.quality = builder.quality;
		this.width = builder.width;
		this.height = builder.height;
		this.loadingUri = builder.loadingUri;
		this.failureUri = builder.failureUri;
	}

	/**
	 * @return the uri
	 */
	public String getUri() {
		return uri;
	}

	/**
	 * @return the cacheKey
	 */
	public String getCacheKey() {
		return cacheKey;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the cacheInMemory
	 */
	public boolean isCacheInMemory() {
		return cacheInMemory;
	}

	/**
	 * @return the cacheOnDisk
	 */
	public boolean isCacheOnDisk() {
		return cacheOnDisk;
	}

	/**
	 * @return the rotation
	 */
	public int getRotation() {
		return rotation;
	}

	/**
	 * @return the quality
	 */
	public int getQuality() {
		return quality;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the loadingUri
	 */
	public String getLoadingUri() {
		return loadingUri;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * @return the failureUri
	 */
	public String getFailureUri() {
		return failureUri;
	}
}
