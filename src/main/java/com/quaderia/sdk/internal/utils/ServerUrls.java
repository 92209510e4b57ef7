package com.quaderia.sdk.internal.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quaderia.sdk.internal.PreferencesHolder;
import com.quaderia.sdk.internal.XplodeSdk;

/**
 * Lazy singleton holding the base URLs. Stored preferences override the built-in defaults once the
 * SDK has a context.
 */
public class ServerUrls {

	static final Object lock = new Object();

	static ServerUrls instance = null;

	private String coreUrl;
	
	private String analyticsUrl;
	
	private ServerUrls() {
		coreUrl = "https://api.vendor.example/rest/v2/core";
		analyticsUrl = "https://analytics.backend.vendor.example/rest/v2/analytics";
	}

	private ServerUrls(Context context) {
		SharedPreferences p = PreferencesHolder.getPreferences(context);
		coreUrl = p.getString("core_url", "https://api.vendor.example/rest/v2/core");
		analyticsUrl = p.getString("analytics_url", "https://analytics.backend.vendor.example/rest/v2/analytics");
	}

	public static void init(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new ServerUrls(context);
			}
		}
	}

	/**
	 * If called before init, this reads the preferences through the SDK's context, or uses the
	 * defaults while there is none.
	 */
	public static ServerUrls getInstance() {
		synchronized (lock) {
			if (instance == null) {
				instance = XplodeSdk.getContext() == null ? new ServerUrls() : new ServerUrls(XplodeSdk.getContext());
			}
			return instance;
		}
	}

	public String getCoreUrl() {
		return coreUrl;
	}

	public String buildPromotionUrl(String breakpoint, int pageSize, String nextPage, int userBannerFormat) {
		// Arguments are appended without URL encoding, and a null nextPage becomes "cursor=null".
		// For example, ("home", 10, "abc", 2) ends
		// "?breakpoint=home&page=10&cursor=abc&type=!interstitial".
		String url = coreUrl + "/load_promotion?breakpoint=" + breakpoint + "&page=" + pageSize + "&cursor=" + nextPage;
		if (userBannerFormat == 2
				|| userBannerFormat == 3
				|| userBannerFormat == 4) {
			url += "&type=!interstitial"; // exclude interstitial promotions for these formats
		}
		return url;
	}
	
	public String getAnalyticsUrl() {
		return analyticsUrl;
	}

}
