/*
 * Tests the grid promotion screen for pressed_share, and holds the helpers await, startSdk and
 * find that many SDK tests import. The test shows the grid and checks the featured action button
 * and the four icons spread over the pager's pages. It then clicks one icon and the action button
 * and matches the reported positions. Finally it backs out and checks the slide-out and the
 * present report.
 */
package com.quaderia.sdk.internal.gridpromotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.Xplode;
import com.quaderia.sdk.internal.XplodeSdkTest;
import com.quaderia.sdk.promotion.PromotionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridPromotionPresenterTest {

	/**
	 * Polls for up to 15 seconds of wall time. Each round advances the main looper by 50 ms, calls
	 * value, returns as soon as the result is neither null nor Boolean.FALSE, and otherwise sleeps
	 * 20 ms. On timeout it returns the last result, so a condition that stays false yields
	 * Boolean.FALSE and callers wrap it in assertTrue. An exception from value ends the wait at
	 * once.
	 */
	public static <T> T await(Callable<T> value) throws Exception {
		T result = null;
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			result = value.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
		}
		return result;
	}

	/**
	 * Fails unless pressed_share becomes readable, so the returned host can show it at once.
	 */
	public static Activity startSdk(BackendServer server) throws Exception {
		XplodeSdkTest.newProcess(server, "idcapthat2-secret");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Xplode.onResume(host);
		assertTrue(await(() -> XplodeSdkTest.available("pressed_share")));
		return host;
	}

	/**
	 * Depth-first search that checks the view itself before its children and returns the first
	 * match in child order, or null. The instanceof test in the loop condition keeps non-group
	 * views from being cast.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void gridShowsFeaturedAppAndIconPagesReportsClickPositionsAndSlidesOut() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			Activity host = startSdk(server);
			Xplode.showPromotion(host, "pressed_share");
			Intent intent = await(() -> shadowOf(host).getNextStartedActivity());
			ActivityController<PromotionActivity> controller = Robolectric.buildActivity(PromotionActivity.class, intent).setup();
			PromotionActivity activity = controller.get();
			View root = activity.findViewById(android.R.id.content);
			// The pager's adapter is attached after the activity is set up, so the test waits for
			// it.
			GridPagerAdapter pages = await(() -> (GridPagerAdapter) find(root, ViewPager.class).getAdapter());

			Button action = (Button) activity.findViewById(608);
			assertEquals("Install", action.getText().toString());
			assertEquals(Color.WHITE, action.getCurrentTextColor());
			int icons = 0;
			for (int i = 0; i < pages.getCount(); i++) {
				icons += pages.getGrid(i).getChildCount();
			}
			// Icons are summed over every page, four in all, however the adapter splits them.
			assertEquals(4, icons);

			// The second icon of the first page must report position 2, while the featured action
			// button reports position 0, as the two patterns below require.
			pages.getGrid(0).getChildAt(1).performClick();
			action.performClick();
			String clicks = await(() -> server.getRequests("promo_click").size() == 2 ? server.getRequests("promo_click").toString() : null);
			assertTrue(clicks, clicks.matches("(?s).*\"tracking\":\"t-grid-2\"[^}]*\"position\":2[,}].*"));
			assertTrue(clicks, clicks.matches("(?s).*\"tracking\":\"t-grid-featured\"[^}]*\"position\":0[,}].*"));

			activity.onBackPressed();
			assertTrue(await(activity::isFinishing));
			// Back starts a slide-out: the content's first child has already moved down by the
			// time the activity is finishing.
			assertTrue(((ViewGroup) root).getChildAt(0).getTranslationY() > 0);
			controller.pause().stop().destroy();
			// The present report carrying the featured app's tracking id is awaited after the
			// activity is destroyed.
			assertTrue(await(() -> server.getRequests("promo_present").toString().contains("t-grid-featured")));
		} finally {
			server.stop();
		}
	}
}
