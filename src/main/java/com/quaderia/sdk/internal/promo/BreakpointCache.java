package com.quaderia.sdk.internal.promo;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.quaderia.sdk.dependencies.loader.LoadOptions;
import com.quaderia.sdk.dependencies.loader.LoadOptionsBuilder;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.quaderia.sdk.dependencies.loader.model.ImageLoadTask;
import com.quaderia.sdk.dependencies.loader.model.ImageRequest;
import com.quaderia.sdk.internal.ui.PromoViewBuilder;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.promo.model.GridPromotion;
import com.quaderia.sdk.internal.promo.model.GridPromotion.GridApp;
import com.quaderia.sdk.internal.promo.model.InterstitialPromotion;
import com.quaderia.sdk.internal.promo.model.Promotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion.RecommendedApp;
import com.quaderia.sdk.internal.promo.model.properties.BreakpointSettings;
import com.quaderia.sdk.internal.promo.model.properties.PromotionImage;
import com.quaderia.sdk.internal.utils.CacheDirs;
import com.quaderia.sdk.internal.utils.GzipUtils;
import com.quaderia.sdk.internal.utils.SdkBootstrap;
import com.quaderia.sdk.internal.utils.UiUtils;
import com.quaderia.sdk.internal.views.grid.GridMetrics;

import logging.core.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding gzipped breakpoint files, one per breakpoint name, plus helpers that queue
 * promotion images for preloading.
 */
public class BreakpointCache {

	static BreakpointCache instance = new BreakpointCache();
	
	public static BreakpointCache getInstance() {
		return instance;
	}

	/**
	 * Caches a breakpoint.
	 * 
	 * @param context Current sdk context.
	 * @param name    Breakpoint name identificator.
	 * @param breakpointSettings breakpoint settings or null
	 * @param promotion promotion request server response (Optional).
	 */
	public void cacheBreakpoint(Context context, String name, String breakpointSettings, 
								String promotion) {
		Logger.debug("Caching breakpoint " + name);
		
		try {			
			// The settings and promotion values are stored as plain strings inside this JSON, not
			// as nested objects. loadBreakpoint parses them again on read.
			JSONObject json = new JSONObject();
			json.put("name", name);
			
			// An empty or null value leaves its key out. On load, a missing "settings" key gives
			// null settings, and that breakpoint never expires in loadBreakpoint.
			if (!TextUtils.isEmpty(breakpointSettings)) {
				json.put("settings", breakpointSettings);				
			}
			
			if (!TextUtils.isEmpty(promotion)) {
				json.put("promotion", promotion);
			}
			
			// The breakpoint name is used directly as the file name, so caching the same name
			// again overwrites the earlier file.
			File file = new File(getBreakpointDir(context), name);
			
			GzipUtils.writeGzip(json.toString(), file);
			
		} catch (JSONException e) {
			Logger.error(e, "Failed to cache breakpoint " + name);
		} catch (IOException e) {
			Logger.error(e, "Failed to cache breakpoint " + name);
		}
	}
	
	/**
	 * Loads a breakpoint or returns null if isn't cached
	 * 
	 * @param context Current sdk context.
	 * @param name Breakpoint name identificator.
	 * @return Breakpoint with given name or null if not cached or expired
	 */
	public Breakpoint loadBreakpoint(Context context, String name) {
		Breakpoint br = null;
		
		File file = new File(getBreakpointDir(context), name);
		
		if (file.exists()) {
			try {
				
				String breakpointContent = GzipUtils.readGzip(file);
				
				JSONObject json = new JSONObject(breakpointContent);
				
				String brName = json.getString("name");
				
				String settingsJson = null;
				
				if (json.has("settings")) {
					settingsJson = json.getString("settings");
				}
				
				BreakpointSettings settings = null;
				
				if (settingsJson != null) {
					settings = new BreakpointSettings(settingsJson);		
				}
				
				// Only breakpoints with settings can expire here. An expired file is deleted, and
				// br stays null.
				if (settings != null && System.currentTimeMillis() > settings.getCacheExpiration()) {
					// Breakpoint is expired - remove it and return null
					file.delete();					
				} else {
					
					Promotion promotion = null;
					
					if (json.has("promotion")) {
						promotion = Promotion.parse(json.getString("promotion"));
					}
					
					br = new Breakpoint(brName, settings, promotion);
					
				}
				
			} catch (IOException e) {
				Logger.error(e, "Failed to load breakpoint " + name + " from " + file);
			} catch (JSONException e) {
				Logger.error(e, "Failed to load breakpoint " + name + "from " + file);
			}
			
		}
		
		return br;		
	}
	
	/**
	 * Returns null when the file is missing, has no "settings" key, or cannot be read or parsed.
	 */
	BreakpointSettings loadBreakpointSettings(Context context, String name) {
		BreakpointSettings settings = null;
		
		File file = new File(getBreakpointDir(context), name);
		
		if (file.exists()) {
			try {
				
				String breakpointContent = GzipUtils.readGzip(file);
				
				JSONObject json = new JSONObject(breakpointContent);
								
				String settingsJson = null;
				
				if (json.has("settings")) {
					settingsJson = json.getString("settings");
				}
				
				if (settingsJson != null) {
					settings = new BreakpointSettings(settingsJson);		
				}
												
			} catch (IOException e) {
				Logger.error(e, "Failed to load breakpoint settings for breakpoint " + name 
						+ "from " + file);
			} catch (JSONException e) {
				Logger.error(e, "Failed to load breakpoint settings for breakpoint " + name 
						+ "from " + file);
			}			
		}
		
		return settings;		
	}
	
	/**
	 * Clears expired breakpoints from cache.
	 * 
	 * @param context Current sdk context.
	 * @param breakpointNames Names with existing breakpoints
	 * @return A list of cleaned breakpoints
	 */
	public List<String> clearExpiredBreakpoints(Context context, String[] breakpointNames) {

		List<String> cleanedBreakpoints = new ArrayList<String>();
		
		for (String name : breakpointNames) {

			// A null result also covers unreadable or unparsable files, so those names are deleted
			// and reported too.
			BreakpointSettings settings = loadBreakpointSettings(context, name);
			
			// Breakpoints without settings are removed as well
			if (settings == null 
					|| System.currentTimeMillis() > settings.getCacheExpiration()) {
				
				deleteBreakpoint(context, name);
				
				cleanedBreakpoints.add(name);
			}
		}
		
		return cleanedBreakpoints;		
	}
	
	/**
	 * Lists existing breakpoints
	 * 
	 * @param context Current sdk context.
	 * @return An array with all existing breakpoints
	 */
	public String[] listBreakpoints(Context context) {
		return getBreakpointDir(context).list();
	}
	
	/**
	 * Caches the images of the given promotion
	 * 
	 * @param context Current sdk context.
	 * @param promotion a promo.
	 */
	public void cachePromotionImages(Context context, Promotion promotion) {		
		
		
		ArrayList<ImageRequest> requests = new ArrayList<ImageRequest>();
		
		// Any other promotion type adds nothing, and an empty request list is passed on.
		if (promotion instanceof InterstitialPromotion) {
			addInterstitialImages(context, (InterstitialPromotion) promotion, requests);
		} else if (promotion instanceof GridPromotion) {
			addGridImages(context, (GridPromotion) promotion, requests);
		} else if (promotion instanceof RecommendedAppsPromotion) {
			addRecommendedAppImages(context, (RecommendedAppsPromotion) promotion, requests);
		}
		
		SdkBootstrap.awaitClient().loadAll(requests);
	}
	
	void addInterstitialImages(Context context, InterstitialPromotion promotion,
			List<ImageRequest> requests) {
		
		float density = context.getResources().getDisplayMetrics().density;
		
		int size = UiUtils.scaleInt(60, density);
		
		PromotionImage icon = promotion.getIcon();
		
		if (icon != null) {			
			ImageLoadTask task = new ImageLoadTask(buildImageRequest(icon), size, size, ViewScaleType.FIT_INSIDE);							
			requests.add(task);
		}

		int[] screenSize = UiUtils.getScreenSize(context);
		
		// The portrait screenshot is sized screen width by height and goes through
		// buildSimpleImageRequest, which does not cache in memory. The landscape one below swaps the
		// dimensions and does cache in memory.
		List<PromotionImage> interPortraitImgs = promotion.getScreenshots(Configuration.ORIENTATION_PORTRAIT);
		
		if (interPortraitImgs.size() > 0) {
			
			ImageLoadTask task = new ImageLoadTask(
											buildSimpleImageRequest(interPortraitImgs.get(0)), 
											screenSize[0], 
											screenSize[1],
											ViewScaleType.CROP);							
			
			requests.add(task);
		}
		
		List<PromotionImage> interLandscapeImgs = promotion
				.getScreenshots(Configuration.ORIENTATION_LANDSCAPE);
		
		if (interLandscapeImgs.size() > 0) {

			ImageLoadTask task = new ImageLoadTask(
					buildImageRequest(interLandscapeImgs.get(0)), 
					screenSize[1], 
					screenSize[0],
					ViewScaleType.CROP);
			
			requests.add(task);
		}		
	}
	
	void addRecommendedAppImages(Context context, RecommendedAppsPromotion promotion,
			List<ImageRequest> requests) {
				
		float density = context.getResources().getDisplayMetrics().density;		
		
		List<RecommendedApp> recommendedApps = promotion.getRecommendedApps();
		
		// Caps preloading at eight apps. For example, 12 recommended apps queue 8 requests, and 3
		// apps queue 3.
		int max = Math.min(recommendedApps.size(), 8);
		
		for (int i = 0; i < max; i++) {			
			
			RecommendedApp recommendedApp = recommendedApps.get(i);
			
			PromotionImage image = recommendedApp.getImage();

			LoadOptions options = null;
			
			// Builds options inline, unlike the other helpers, so it can set a failure URI. Memory
			// caching is not requested.
			if (image.resizable) {
				options = new LoadOptionsBuilder(image.url, image.width, image.height)
							.setQuality(image.quality)
							.setFailureUri(image.failureUri)
							.build();
			} else {
				options = new LoadOptionsBuilder(image.url).build();
			}
			
			ImageLoadTask task = new ImageLoadTask(options, 
					UiUtils.scaleInt(260, density), 
					UiUtils.scaleInt(150, density), 
					ViewScaleType.FIT_INSIDE);
			
			requests.add(task);
		}
	}
	
	void addGridImages(Context context, GridPromotion promotion, List<ImageRequest> requests) {
		
		int size = GridMetrics.iconSize(context);
		
		PromotionImage productIcon = promotion.getProductIcon();
		
		if (productIcon != null) {
			requests.add(new ImageLoadTask(buildImageRequest(productIcon), size, size, ViewScaleType.FIT_INSIDE));
		}
		
		// The landscape background is sized screen[0] by screen[1], and the portrait one swaps
		// them. This is the opposite pairing from the interstitial screenshots.
		PromotionImage landscapeBkg = promotion.getBackgroundImage(Configuration.ORIENTATION_LANDSCAPE);
		if (landscapeBkg != null) {
			
			int[] screen = UiUtils.getScreenSize(context);
			
			requests.add(new ImageLoadTask(buildSimpleImageRequest(landscapeBkg), screen[0], screen[1], ViewScaleType.CROP));
		}
		
		PromotionImage portraitBkg = promotion.getBackgroundImage(Configuration.ORIENTATION_PORTRAIT);
		if (portraitBkg != null) {
			
			int[] screen = UiUtils.getScreenSize(context);
			
			requests.add(new ImageLoadTask(buildSimpleImageRequest(portraitBkg), screen[1], screen[0], ViewScaleType.CROP));
		}
		
		PromotionImage topBarIcon = promotion.getTopBarIcon();
		
		if (topBarIcon != null) {
			
			int defaultIconSize = PromoViewBuilder.getDefaultIconSize(context);
			
			requests.add(new ImageLoadTask(buildImageRequest(topBarIcon), defaultIconSize, defaultIconSize, ViewScaleType.FIT_INSIDE));
		}
		
		List<GridApp> gridApps = promotion.getGridApps();
		
		// At most the first ten grid app icons are queued, each at the grid icon size.
		int max = gridApps.size();
		
		if (max > 10) {
			max = 10;
		}
		
		for (int i = 0; i < max; i++) {
			GridApp app = gridApps.get(i);
			
			PromotionImage icon = app.getIcon();
			
			requests.add(new ImageLoadTask(buildImageRequest(icon), size, size, ViewScaleType.FIT_INSIDE));
		}
	}
	
	/**
	 * Same as buildSimpleImageRequest but also asks for in-memory caching. Non-resizable images
	 * ignore width, height and quality.
	 */
	LoadOptions buildImageRequest(PromotionImage image) {
		
		LoadOptions options = null;
		
		if (image.resizable) {
			options = new LoadOptionsBuilder(image.url, image.width, image.height)
						.setQuality(image.quality)
						.setCacheInMemory(true)
						.build();
		} else {
			options = new LoadOptionsBuilder(image.url).build();
		}
		
		return options;	
	}
	
	LoadOptions buildSimpleImageRequest(PromotionImage image) {
		LoadOptions request;
		
		if (image.resizable) {
			request = new LoadOptionsBuilder(image.url, image.width, image.height)
						.setQuality(image.quality)
						.build();
		} else {
			request = new LoadOptionsBuilder(image.url).build();
		}
		
		return request;		
	}
	
	/**
	 * @param context Context context in which named breakpoint will
	 *        be search.
	 * @param name Finds a breakpoint with the given name.
	 * @return True if specified breakpoint exists. False otherwise
	 */
	public boolean breakpointExists(Context context, String name) {
		File file = new File(getBreakpointDir(context), name);
		return file.exists();
	}
	
	/**
	 * Delete breakpoint with given name.
	 * 
	 * @param context Context in which breakpoint operations happens.
	 * @param name breakpoints name to delete.
	 */
	public boolean deleteBreakpoint(Context context, String name) {
		File file = new File(getBreakpointDir(context), name);
		return file.delete();
	}
	
	/**
	 * Delete all breakpoints.
	 * 
	 * @param context Context in which breakpoint operations happens.
	 * @return True if the breakpoints directory was deleted successfully. False otherwise
	 */
	public boolean deleteAllBreakpoints(Context context) {
		// File.delete removes a directory only when it is empty, so the files go first.
		for (String name : listBreakpoints(context)) {
			deleteBreakpoint(context, name);
		}
		return getBreakpointDir(context).delete();
	}
	
	/**
	 * Every cache operation goes through here, so the directory is created on first use. The
	 * result of mkdirs is not checked.
	 */
	File getBreakpointDir(Context context) {
		File dir = new File(CacheDirs.getCacheXplDir(context), "breakpoints");
		
		if (!dir.exists()) {
			dir.mkdirs();
		}
		
		return dir;
	}
}
