/*
 * Tests the breakpoint cache's expiry and flush, using settings written directly with a chosen
 * expiration time.
 */
package com.quaderia.sdk.internal.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BreakpointCacheTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final BreakpointCache cache = BreakpointCache.getInstance();

	/**
	 * cacheExpiration is an absolute time in milliseconds: an expiresIn of -1000 gives a time one
	 * second in the past, and 60000 gives one a minute ahead.
	 */
	private void cache(String name, long expiresIn) {
		cache.cacheBreakpoint(context, name, "{\"frequency\":\"1.0\",\"cacheResources\":false,\"cacheExpiration\":"
				+ (System.currentTimeMillis() + expiresIn) + ",\"reloadOnPresent\":false,\"checkForContentHashMatchOnPresent\":false}", null);
	}

	@Test
	public void anExpiredBreakpointIsDeletedWhenLoaded() {
		cache("old", -1000);
		cache("fresh", 60000);
		// Loading the expired entry returns null and also deletes it, so it no longer exists
		// afterward, while the fresh entry loads with its name.
		assertNull(cache.loadBreakpoint(context, "old"));
		assertFalse(cache.breakpointExists(context, "old"));
		assertEquals("fresh", cache.loadBreakpoint(context, "fresh").getName());
	}

	@Test
	public void aCacheFlushRemovesEveryBreakpoint() {
		cache("one", 60000);
		cache("two", 60000);
		cache.deleteAllBreakpoints(context);
		assertEquals(0, cache.listBreakpoints(context).length);
	}
}
