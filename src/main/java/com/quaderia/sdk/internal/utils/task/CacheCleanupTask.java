/*
 * Deletes all stored breakpoints and then clears the media cache, both with the Context given at
 * construction, on whatever thread runs it.
 */
package com.quaderia.sdk.internal.utils.task;

import android.content.Context;

import com.quaderia.sdk.internal.promo.BreakpointCache;
import com.quaderia.sdk.internal.promo.MediaCache;

 public class CacheCleanupTask implements Runnable {

	 private Context context;

	 public CacheCleanupTask(Context context) {
		 this.context = context;
	 }

	 @Override public void run() {
		 BreakpointCache.getInstance().deleteAllBreakpoints(context);
		 MediaCache.getInstance().clearCache(context);
	 }
 }
