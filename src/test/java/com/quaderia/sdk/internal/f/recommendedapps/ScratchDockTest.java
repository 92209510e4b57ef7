package com.quaderia.sdk.internal.f.recommendedapps;

import static com.quaderia.sdk.internal.XplodeSdkTest.newProcess;
import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.Xplode;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.promotion.PromotionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchDockTest {
	@Test
	public void dock() throws Exception {
		BackendServer server = BackendServer.start();
		newProcess(server, "idcapthat2-secret");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Xplode.onResume(host);
		assertTrue(await(() -> XplodeSdk.requireInstance().isPromotionAvailable("shared_image")));
		XplodeSdk sdk = XplodeSdk.requireInstance();
		sdk.setupPromotionDock(host, "shared_image", true, 50);
		sdk.onActivityResultPending(host, 0);
		assertTrue(await(() -> sdk.getActivityRegistry().getDock(host) != null && sdk.getActivityRegistry().getDock(host).getBreakpoint() != null));
		sdk.getPromotionDock().showDockPromotion(host, "shared_image");
		Intent intent = await(() -> shadowOf(host).getNextStartedActivity());
		System.out.println("DBG has_p=" + intent.getBooleanExtra("has_p", false) + " top=" + intent.getBooleanExtra("p_top", false));
		PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup pagerLayout = (ViewGroup) root.getChildAt(0);
		ViewPager pager = (ViewPager) pagerLayout.getChildAt(1);
		await(() -> pager.getAdapter());
		TextView badge = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) pagerLayout.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1);
		await(() -> "1".equals(badge.getText().toString()));
		System.out.println("DBG badge=" + badge.getText() + " scale=" + badge.getScaleX() + " barH=" + pagerLayout.getChildAt(0).getHeight() + " barTY=" + pagerLayout.getChildAt(0).getTranslationY() + " pagerTY=" + pager.getTranslationY() + " frameA=" + root.getChildAt(1).getAlpha());
		screen.onBackPressed();
		System.out.println("DBG finishing=" + await(screen::isFinishing) + " pagerTY=" + pager.getTranslationY() + " barTY=" + pagerLayout.getChildAt(0).getTranslationY());
		server.stop();
	}
}
