/*
 * Drives a promotion dock end to end on a host activity. setupPromotionDock for pressed_share
 * shows a bar in a popup, a tap on the bar starts PromotionActivity with dock extras, and backing
 * out of the grid brings the bar back. A second host, sent to the background and returned, checks
 * that finishing and destroying an activity removes its dock from the manager. The Config
 * qualifiers fix the screen at 600 by 960 dp.
 */
package com.quaderia.sdk.internal.dock;

import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.await;
import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.startSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.Xplode;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.promotion.PromotionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionDockTest {

	@Test
	@Config(qualifiers = "w600dp-h960dp")
	public void dockBarAppearsTapOpensGridAndClosingReshowsIt() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			Activity host = startSdk(server);
			XplodeSdk sdk = XplodeSdk.requireInstance();
			sdk.setupPromotionDock(host, "pressed_share", true, 50);
			sdk.onActivityResultPending(host, 0);
			// The dock appears asynchronously, so the test waits until the manager holds one for
			// this host.
			PromotionDock dock = await(() -> sdk.getDockManager().getDock(host));
			assertTrue(await(() -> dock.popup != null && dock.popup.isShowing() && dock.views.layout.getVisibility() == View.VISIBLE));
			assertEquals("More apps", dock.views.title.getText().toString());

			long now = SystemClock.uptimeMillis();
			// A down and an up at the same point, 50 ms apart, form a tap on the bar.
			dock.views.layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
			dock.views.layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			Intent intent = await(() -> shadowOf(host).getNextStartedActivity());
			assertTrue(intent.getBooleanExtra(PromotionActivity.PARAM_HAS_PROMOTION_DOCK, false));
			assertTrue(intent.getBooleanExtra(PromotionActivity.PARAM_PROMOTION_DOCK_TOP, false));

			PromotionActivity grid = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
			// While the grid is open, the dock is not hidden, but its bar layout is made
			// invisible.
			assertTrue(await(() -> !dock.isHidden() && dock.views.layout.getVisibility() == View.INVISIBLE));
			grid.onBackPressed();
			assertTrue(await(grid::isFinishing));
			assertTrue(dock.isHidden()); // true while the bar is shown
			assertEquals(View.VISIBLE, dock.views.layout.getVisibility());
			// Closing the grid leaves the SDK with no promotion open.
			assertFalse(sdk.isPromotionOpen());

			// A host that was in the background and came back leaves the registry when it ends.
			ActivityController<Activity> other = Robolectric.buildActivity(Activity.class).setup();
			Xplode.onResume(other.get());
			sdk.setupPromotionDock(other.get(), "pressed_share", true, 50);
			sdk.onActivityResultPending(other.get(), 0);
			assertTrue(await(() -> sdk.getDockManager().getDock(other.get()) != null && sdk.getDockManager().getDock(other.get()).popup != null));
			// This sequence mirrors how an activity is moved to the background with its state
			// saved and then restored.
			other.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();
			other.get().finish();
			other.pause().stop().destroy();
			// After destroy, the manager returns null for this host.
			assertNull(sdk.getDockManager().getDock(other.get()));
		} finally {
			server.stop();
		}
	}
}
