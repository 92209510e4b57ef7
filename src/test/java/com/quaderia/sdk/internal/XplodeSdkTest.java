/*
 * Exercises SDK initialization, showPromotion and cancelShowPromotion against a local
 * BackendServer, and provides the helpers that most other SDK tests call. newProcess clears static
 * singletons by reflection, points the stored server URLs at the backend, registers a fresh Calls
 * recorder and initializes the SDK. Calls turns each listener callback into a string such as
 * "failed nothing_here NO_PROMOTION", which tests poll for with await. available and resumedHost
 * depend on newProcess having run first, because they go through XplodeSdk.requireInstance.
 */
package com.quaderia.sdk.internal;

import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.DockResult;
import com.quaderia.sdk.Xplode;
import com.quaderia.sdk.XplodeListener;
import com.quaderia.sdk.internal.analytics.AnalyticsCore;
import com.quaderia.sdk.internal.promo.BreakpointCache;
import com.quaderia.sdk.internal.promo.model.Breakpoint;
import com.quaderia.sdk.internal.utils.AppSession;
import com.quaderia.sdk.internal.utils.HttpRequests;
import com.quaderia.sdk.internal.utils.ServerUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class XplodeSdkTest {

	/** The listener callbacks, as text. */
	public static class Calls extends CopyOnWriteArrayList<String> implements XplodeListener {
		/**
		 * Extends CopyOnWriteArrayList so the test thread can search the list while callbacks
		 * append entries from whatever thread the SDK uses. Each entry is the callback's short
		 * name followed by its arguments, separated by spaces.
		 */
		public void onSDKInitialized(boolean success) { add("init " + success); }
		/**
		 * Returns the result of add, which for a list is always true, so this listener always
		 * answers true.
		 */
		public boolean onPromotionPresent(String breakpoint) { return add("present " + breakpoint); }
		public void onPromotionPresentFailed(String breakpoint, DockResult result) { add("failed " + breakpoint + " " + result); }
		public void onPromotionPresentCancelled(String breakpoint) { add("cancelled " + breakpoint); }
		public void onPromotionClosed(String breakpoint) { add("closed " + breakpoint); }
		public void onPromotionClicked(String breakpoint) { add("clicked " + breakpoint); }
		public void onVideoPlaybackFinished(String breakpoint) { add("video " + breakpoint); }
	}

	/** Forgets the SDK's process-wide state as a new process would, then initializes it against the server. */
	public static Calls newProcess(BackendServer server, String secret) throws Exception {
		// Waits until there is no earlier SDK instance or that instance has finished initializing,
		// so an initialization still running from a previous test does not rewrite the fields
		// cleared below. The await result is ignored, so after its 15-second limit the reset
		// proceeds anyway.
		await(() -> XplodeSdk.instance == null || XplodeSdk.isInitialized());
		// Grants these permissions on the Robolectric application so that permission checks made
		// during initialization succeed.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"com.google.android.c2dm.permission.RECEIVE", "android.permission.GET_ACCOUNTS", "android.permission.WAKE_LOCK");
		// Stores the backend's URLs under the keys and preferences file the SDK reads. commit
		// writes synchronously, so the values are in place before initialize runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("quaderia.sdk.preferences", 0).edit()
				.putString("core_url", server.getCoreUrl()).putString("analytics_url", server.getAnalyticsUrl()).commit();
		// Nulls every field named instance, preferences or defaultHeaders in these classes so that
		// each is rebuilt lazily, as in a fresh process. Field.set with a null target works only
		// for static fields: an instance field with one of these names would throw
		// NullPointerException, and a static final one would throw IllegalAccessException.
		for (Class<?> c : new Class<?>[] {XplodeSdk.class, AppSession.class, ServerUrls.class, AnalyticsCore.class, PreferencesHolder.class, HttpRequests.class}) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().matches("instance|preferences|defaultHeaders")) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		// A new SessionManager replaces the one a previous test left in this static field, which
		// the reflection loop does not clear.
		XplodeSdk.sessionManager = new SessionManager();
		Calls calls = new Calls();
		// The recorder is registered before initialize so that the init callback is captured.
		XplodeSdk.addListener(calls);
		// The secret decides the outcome against this backend: the tests expect init true for
		// idcapthat2-secret and init false for wrong-secret.
		Xplode.initialize(RuntimeEnvironment.getApplication(), "idcapthat2", secret);
		return calls;
	}

	/** Whether the breakpoint is cached and reads whole: the file shows up before its content is written. */
	public static boolean available(String breakpoint) {
		// The cache is checked only when the SDK reports the breakpoint as available.
		// loadBreakpoint also deletes an expired entry, as BreakpointCacheTest shows.
		return XplodeSdk.requireInstance().isPromotionAvailable(breakpoint)
				&& BreakpointCache.getInstance().loadBreakpoint(RuntimeEnvironment.getApplication(), breakpoint) != null;
	}

	/**
	 * Builds and resumes a host activity, and fails the test unless image_selected becomes
	 * readable within await's 15 seconds.
	 */
	static Activity resumedHost() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Xplode.onResume(host);
		assertTrue(await(() -> available("image_selected")));
		return host;
	}

	/** Gives the background tasks and the main looper a second. */
	static void settle() throws Exception {
		// Runs twenty rounds of draining the main looper, each followed by a 50 ms sleep because
		// the sleep sits in the loop's update clause, giving about one second of real time.
		for (int i = 0; i < 20; i++, Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void initializeStartsASessionAndCachesBreakpointsButBadCredentialsFail() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			// A refused secret still reports through onSDKInitialized, as init false, before the
			// second process is started.
			Calls refused = newProcess(server, "wrong-secret");
			assertTrue(await(() -> refused.contains("init false")));
			Calls accepted = newProcess(server, "idcapthat2-secret");
			assertTrue(await(() -> accepted.contains("init true")));
			assertTrue(await(() -> XplodeSdk.requireInstance().isPromotionAvailable("image_selected")));
			// Both the refused and the accepted initialization reach the backend, so it has seen
			// two app_start requests.
			assertEquals(2, server.getRequests("app_start").size());
		} finally {
			server.stop();
		}
	}

	@Test
	public void showPromotionStartsItOrReportsWhyNot() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			Calls calls = newProcess(server, "idcapthat2-secret");
			Activity host = resumedHost();
			// The space and the exclamation mark make this name fail with INVALID_CHARACTERS,
			// reported under the name as given.
			Xplode.showPromotion(host, "not valid!");
			// A cached _default without settings is presented as one without a promotion.
			BreakpointCache.getInstance().cacheBreakpoint(host, "_default", null, null);
			Xplode.showPromotion(host, "nothing_here");
			// While _default is cached, an unknown name is reported under _default, not under
			// nothing_here.
			assertTrue(await(() -> calls.contains("failed _default NO_PROMOTION")));
			BreakpointCache.getInstance().deleteBreakpoint(host, "_default");
			// Once _default is deleted, the same unknown name is reported under its own name.
			Xplode.showPromotion(host, "nothing_here");
			assertTrue(await(() -> calls.contains("failed not valid! INVALID_CHARACTERS") && calls.contains("failed nothing_here NO_PROMOTION")));

			Xplode.showPromotion(host, "image_selected");
			// The promotion screen is started with the Breakpoint as a parcelable extra under the
			// key p.
			Intent intent = await(() -> shadowOf(host).getNextStartedActivity());
			assertEquals("image_selected", ((Breakpoint) intent.getParcelableExtra("p")).getName());
			// present is already recorded by the time the activity intent exists, so no await is
			// needed.
			assertTrue(calls.contains("present image_selected"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void cancelShowPromotionDropsAPendingShowOnly() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			Calls calls = newProcess(server, "idcapthat2-secret");
			Activity host = resumedHost();
			// A show that its frequency of 0 skips is not pending, so cancelling it reports nothing.
			assertTrue(await(() -> available("rarely_shown")));
			Xplode.showPromotion(host, "rarely_shown");
			// settle lets the skipped show finish before the cancel, so nothing is pending when
			// cancelShowPromotion runs.
			settle();
			Xplode.cancelShowPromotion();

			Xplode.showPromotion(host, "image_selected");
			// Cancelling straight after showing catches the show while it is still pending. That
			// reports cancelled and starts no activity, as the settle and assertNull below
			// confirm.
			Xplode.cancelShowPromotion();
			assertTrue(await(() -> calls.contains("cancelled image_selected")));
			settle();
			assertNull(shadowOf(host).getNextStartedActivity());

			Xplode.showPromotion(host, "image_selected");
			assertTrue(await(() -> shadowOf(host).getNextStartedActivity()) != null);
			// Once the activity has started, the show is no longer pending. The count of exactly
			// one cancelled entry proves that neither this cancel nor the rarely_shown one
			// reported anything.
			Xplode.cancelShowPromotion();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(1, calls.stream().filter(c -> c.startsWith("cancelled")).count());
		} finally {
			server.stop();
		}
	}
}
