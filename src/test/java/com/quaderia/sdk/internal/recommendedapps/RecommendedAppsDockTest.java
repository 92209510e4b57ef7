/*
 * Tests the recommended-apps screen for shared_image. Before each test a fresh process shows it,
 * PromotionActivity is built from the started intent, and the pager and its container are found by
 * fixed child positions. The tests check that swiping through the cards clears the unread badge
 * and that closing reports both cards as seen. They also check that the next page loads once
 * through the cursor, and that clicking a card reports its position and opens its target.
 */
package com.quaderia.sdk.internal.recommendedapps;

import static com.quaderia.sdk.internal.XplodeSdkTest.newProcess;
import static com.quaderia.sdk.internal.XplodeSdkTest.available;
import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.Xplode;
import com.quaderia.sdk.internal.promo.model.RecommendedAppsPromotion;
import com.quaderia.sdk.promotion.PromotionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RecommendedAppsDockTest {

	private BackendServer server;
	private ActivityController<PromotionActivity> controller;
	private PromotionActivity screen;
	private ViewGroup pagerLayout;
	private ViewPager pager;

	/** The app shows "shared_image", which the server serves as recommended apps. */
	@Before
	public void showSharedImage() throws Exception {
		server = BackendServer.start();
		newProcess(server, "idcapthat2-secret");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Xplode.onResume(host);
		assertTrue(await(() -> available("shared_image")));
		Xplode.showPromotion(host, "shared_image");
		Intent intent = await(() -> shadowOf(host).getNextStartedActivity());
		controller = Robolectric.buildActivity(PromotionActivity.class, intent).setup();
		screen = controller.get();
		// The path content, first child, second child reaches the pager's container, whose second
		// child is the pager. A change in the screen's view order breaks these casts.
		pagerLayout = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		pager = (ViewPager) pagerLayout.getChildAt(1);
		// Waits for the adapter. The result is ignored, so a missing adapter shows up only as
		// later failures.
		await(() -> pager.getAdapter());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** The card with the given 0-based index, among the pages the pager holds. */
	private ViewGroup card(int index) {
		// Searches only the pages the pager currently holds as children. Each page's first child
		// is a card tagged with its Integer index, so a card not yet created returns null.
		// Integer.valueOf(index).equals copes with a null or non-Integer tag.
		for (int i = 0; i < pager.getChildCount(); i++) {
			ViewGroup card = (ViewGroup) ((ViewGroup) pager.getChildAt(i)).getChildAt(0);
			if (Integer.valueOf(index).equals(card.getTag())) {
				return card;
			}
		}
		return null;
	}

	@Test
	public void showsCardsSwipeReadsThemAndCloseReportsWhatWasSeen() throws Exception {
		RecommendedAppsPromotion promotion = (RecommendedAppsPromotion) screen.getBreakpoint().getPromotion();
		assertEquals("Block Puzzle", ((TextView) ((ViewGroup) card(0).getChildAt(1)).getChildAt(0)).getText().toString());
		// The unread badge sits in the header, the container's first child, and it reads 1 while
		// the first card is showing.
		TextView badge = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) pagerLayout.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1);
		assertTrue(await(() -> "1".equals(badge.getText().toString())));

		pager.setCurrentItem(1);
		// Robolectric draws nothing, so the test runs the pager's scroller until the swipe settles.
		assertTrue(await(() -> {
			pager.computeScroll();
			return "0".equals(badge.getText().toString());
		}));
		// Once the second card has been seen, the promotion's own unread count matches the badge
		// at 0.
		assertEquals(0, promotion.getUnreadCount());

		screen.onBackPressed();
		assertTrue(await(screen::isFinishing));
		// Pausing and stopping the finishing screen sends the present report, which must list the
		// tracking ids of both cards seen.
		controller.pause().stop();
		String present = await(() -> server.getRequests("promo_present").isEmpty() ? null : server.getRequests("promo_present").toString());
		assertTrue(present, present.contains("t-rec-1") && present.contains("t-rec-2"));
	}

	@Test
	public void nextPageLoadsOnceNearTheLastCard() throws Exception {
		// The first page plus one further page make four cards. The single load_promotion request
		// carries the cursor p2 taken from the first page.
		assertTrue(await(() -> pager.getAdapter().getCount() == 4));
		assertTrue(server.getRequests("load_promotion").get(0).contains("cursor=p2"));
		// Jumping to the last card, index 3, must not start another load, so the request count
		// stays at one.
		pager.setCurrentItem(3);
		await(() -> card(3) != null);
		assertEquals("Chef", ((TextView) ((ViewGroup) card(3).getChildAt(1)).getChildAt(0)).getText().toString());
		assertEquals(1, server.getRequests("load_promotion").size());
	}

	@Test
	public void cardClickReportsItsPositionAndOpensTheTarget() throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/apps/skyrunner"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		// Registers an activity that resolves the link intent, so the package manager reports a
		// handler for the card's target.
		shadowOf(screen.getPackageManager()).addResolveInfoForIntent(link, browser);

		// Clicking the card at index 1 starts a view of its link and reports tracking t-rec-2 with
		// position 2, one more than the index.
		card(1).performClick();
		assertEquals(link.getData(), shadowOf(screen).getNextStartedActivity().getData());
		String click = await(() -> server.getRequests("promo_click").isEmpty() ? null : server.getRequests("promo_click").get(0));
		assertTrue(click, click.matches(".*\"tracking\":\"t-rec-2\".*") && click.matches(".*\"position\":2[,}].*"));
	}
}
