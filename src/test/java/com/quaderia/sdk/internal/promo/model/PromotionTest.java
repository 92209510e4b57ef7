/*
 * Checks that each promotion type the backend serves for a multi load parses into its model class
 * and survives a Parcel round trip. The JSON is fetched once and the backend is stopped right
 * away, so everything after the fetch runs offline. roundTrip builds each Breakpoint from its
 * breakpointSettings and promotion strings, writes it to a Parcel, reads it back and returns the
 * promotion for the casts and field checks.
 */
package com.quaderia.sdk.internal.promo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Parcel;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.internal.promo.model.properties.BreakpointSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	@Test
	public void eachPromotionTypeTheServerSendsParsesAndCrossesAParcel() throws Exception {
		BackendServer server = BackendServer.start();
		JSONObject breakpoints;
		// A Scanner whose delimiter is the regex \A, which matches only at the start of input,
		// returns the whole body as one token.
		try (InputStream in = new URL(server.getCoreUrl() + "/load_multi_promotion").openStream()) {
			breakpoints = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONObject("breakpoints");
		} finally {
			server.stop();
		}
		InterstitialPromotion interstitial = (InterstitialPromotion) roundTrip(breakpoints, "image_selected");
		assertEquals("Get it", interstitial.getActionButtonText());
		assertEquals(Color.parseColor("#43A047"), interstitial.getActionButtonColor());
		assertEquals(96, interstitial.getIcon().width);
		assertEquals(2, interstitial.getScreenshots(1).size());

		MediaPromotion media = (MediaPromotion) roundTrip(breakpoints, "refreshed_twice");
		assertEquals("Sponsored", media.getFooterBar().getText());
		assertTrue(media.getImageForOrientation(1).resizable);
		assertTrue(((MediaPromotion) roundTrip(breakpoints, "video_promo")).getVideo().getUrl().endsWith("/media/video.mp4"));

		GridPromotion grid = (GridPromotion) roundTrip(breakpoints, "pressed_share");
		assertEquals(4, grid.getGridApps().size());
		assertEquals("t-grid-1", grid.getGridApps().get(0).getTarget().tracking);
		assertEquals("Install", grid.getActionButtonText());

		RecommendedAppsPromotion recommended = (RecommendedAppsPromotion) roundTrip(breakpoints, "shared_image");
		RecommendedAppsPromotion.RecommendedApp app = recommended.getRecommendedApps().get(0);
		assertEquals(TrendDirection.up, app.getTrendingArrow());
		assertEquals(160, app.getImage().height);
		assertEquals("Get it", app.getActionButton().text);
		assertEquals("p2", recommended.getCursor());
		// A first page whose size is above the apps it sent counts those apps.
		String larger = breakpoints.getJSONObject("shared_image").getString("promotion").replace("\"size\":2", "\"size\":5");
		// Worked case: a size of 5 with two apps sent still gives an unread count of 2.
		assertEquals(2, ((RecommendedAppsPromotion) Promotion.parse(larger)).getUnreadCount());
	}

	/** Parses a breakpoint as the SDK caches it and passes it through a Parcel as PromotionActivity receives it. */
	private static Promotion roundTrip(JSONObject breakpoints, String name) throws Exception {
		JSONObject entry = breakpoints.getJSONObject(name);
		Breakpoint breakpoint = new Breakpoint(name, new BreakpointSettings(entry.getString("breakpointSettings")),
				Promotion.parse(entry.getString("promotion")));
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(breakpoint, 0);
		// Rewinding to position 0 is needed before reading, because writing leaves the position at
		// the end of the data.
		parcel.setDataPosition(0);
		// The Breakpoint class loader lets the Parcel resolve the class that writeParcelable
		// recorded.
		Breakpoint read = parcel.readParcelable(Breakpoint.class.getClassLoader());
		parcel.recycle();
		// Checking the name here makes every caller also verify that it survived the Parcel.
		assertEquals(name, read.getName());
		return read.getPromotion();
	}
}
