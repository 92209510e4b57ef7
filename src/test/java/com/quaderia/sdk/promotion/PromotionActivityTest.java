/*
 * Robolectric tests that drive the SDK's promotion screen end to end against a loopback backend
 * started fresh for each test. startSdk starts that server, grants the network permissions,
 * reports an active Wi-Fi connection, starts an SDK process with the app secret and resumes a host
 * activity. show then waits for a breakpoint, asks the SDK to show it, and rebuilds
 * PromotionActivity from the Intent the host was asked to start. Each test works the screen
 * through fixed view ids and child positions, and checks the outcome three ways: the Intents the
 * activity starts, the SDK calls log, and the request bodies the server recorded. Any check that
 * depends on asynchronous work is wrapped in await.
 */
package com.quaderia.sdk.promotion;

import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.Xplode;
import com.quaderia.sdk.internal.XplodeSdkTest;
import com.quaderia.sdk.internal.promo.MediaCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// Real text bounds for the header's star glyphs; the SDK is started below, against this test's stand-in.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class)
public class PromotionActivityTest {
	/**
	 * A new server per test, stopped in stopServer, so getRequests counts only this test's
	 * traffic.
	 */
	private BackendServer server;
	/**
	 * The SDK calls log for this process; tests look in it for entries such as "closed
	 * image_selected".
	 */
	private XplodeSdkTest.Calls calls;
	private Activity host;

	@Before
	public void startSdk() throws Exception {
		// start() binds port 0, so each test gets a free loopback port.
		server = BackendServer.start();
		// Granted on the application before the SDK process is started below.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		// On Wi-Fi, so the SDK downloads videos.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The secret must equal the one the server checks on app_start, or app_start is answered
		// with 401.
		calls = XplodeSdkTest.newProcess(server, "idcapthat2-secret");
		// setup() takes the host through its lifecycle to resumed; it later launches promotions
		// and receives the Intents the SDK starts.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Xplode.onResume(host);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Shows the breakpoint as the app does and starts the activity the SDK asked for. */
	private PromotionActivity show(String breakpoint) throws Exception {
		// Fails the test at once if the breakpoint never becomes available.
		assertTrue(await(() -> XplodeSdkTest.available(breakpoint)));
		Xplode.showPromotion(host, breakpoint);
		// Robolectric only records startActivity calls, so the recorded Intent is taken from the
		// host and replayed into a built PromotionActivity.
		Intent intent = await(() -> shadowOf(host).getNextStartedActivity());
		return Robolectric.buildActivity(PromotionActivity.class, intent).setup().get();
	}

	/** Lets an ACTION_VIEW of the link resolve, as a browser or the store would. */
	private void resolvable(String link) {
		// Registers a resolver only for ACTION_VIEW of exactly this URI; the package and class
		// names are arbitrary.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "viewer";
		info.activityInfo.name = "Viewer";
		shadowOf(host.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), info);
	}

	private String opened(Activity activity) throws Exception {
		// The data URI of the next Intent the promotion activity starts, awaited until one exists.
		return await(() -> shadowOf(activity).getNextStartedActivity()).getDataString();
	}

	@Test
	public void interstitialSlidesCountsDownClosesAndOpensTheTarget() throws Exception {
		// Registered before show so the link has an activity to resolve to by the time the target
		// is opened.
		resolvable("https://example.com/apps/blockpuzzle");
		PromotionActivity activity = show("image_selected");
		TextView close = (TextView) activity.findViewById(100);
		// countdown joins the distinct labels seen, e.g. "3", "2", "1", then "×" gives "321×", so
		// at least one numeric label must precede the ×.
		assertTrue(countdown(close).matches("\\d+\u00D7"));
		// The pager is taken as the first child of the parent of view 710; two pages are expected,
		// and it must move to page 1 by itself.
		ViewPager pager = (ViewPager) ((ViewGroup) activity.findViewById(710).getParent()).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertTrue(await(() -> pager.getCurrentItem() == 1));

		activity.findViewById(800).performClick();
		assertEquals("https://example.com/apps/blockpuzzle", opened(activity));
		close.performClick();
		// Closing is logged to the SDK calls and finishes the activity; the earlier click must
		// reach promo_click with the target's tracking id.
		assertTrue(await(() -> calls.contains("closed image_selected")));
		assertTrue(activity.isFinishing());
		assertTrue(await(() -> server.getRequests("promo_click").toString().contains("t-blockpuzzle")));
	}

	@Test
	public void mediaImageShowsCountsDownAndATapOpensTheTarget() throws Exception {
		resolvable("https://example.com/apps/skyrunner");
		PromotionActivity activity = show("refreshed_twice");
		TextView close = (TextView) activity.findViewById(100);
		// The image sits as the second child beside the close label.
		View image = ((ViewGroup) close.getParent()).getChildAt(1);
		assertTrue(await(() -> close.getVisibility() == View.VISIBLE));
		// Back is ignored while the countdown runs, so the activity keeps going.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertTrue(countdown(close).matches("\\d+\u00D7"));

		image.performClick();
		assertEquals("https://example.com/apps/skyrunner", opened(activity));
		// Once the countdown has ended, back does finish the activity.
		activity.onBackPressed();
		assertTrue(await(activity::isFinishing));
		assertTrue(await(() -> server.getRequests("promo_click").toString().contains("t-skyrunner")));
	}

	@Test
	public void cachedVideoPlaysThenShowsTheEndCardAndReplays() throws Exception {
		String url = "http://127.0.0.1:" + server.getPort() + "/media/video.mp4";
		// The test reports Wi-Fi, so the SDK downloads the video; the test waits until the cache
		// has it before showing.
		assertTrue(await(() -> MediaCache.getInstance().isMediaDownloaded(host, url)));
		PromotionActivity activity = show("video_promo");
		View close = activity.findViewById(100);
		ViewGroup container = (ViewGroup) close.getParent();
		VideoView video = (VideoView) container.getChildAt(1);
		View image = container.getChildAt(2);
		String file = shadowOf(video).getVideoURIString();
		// The VideoView must play the cached file, whose name contains the URL's hashCode, not the
		// remote URL; the URI is the failure message.
		assertTrue(file, file.startsWith("file:") && file.contains(String.valueOf(url.hashCode())));

		// Robolectric plays nothing, so 4000 ms of media info is registered for the file's data
		// source; without it ShadowMediaPlayer has no info for that source to prepare.
		shadowOf(video).setDuration(4000);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(4000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource(file);
		player.prepare();
		// The prepared listener is called by hand with the prepared player.
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		// While playing, the end-card image is hidden and view 300 is shown.
		assertEquals(View.INVISIBLE, image.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(300).getVisibility());

		// Completion brings up the image and the close label and logs a video call for the
		// breakpoint.
		shadowOf(video).getOnCompletionListener().onCompletion(player);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(View.VISIBLE, close.getVisibility());
		assertTrue(await(() -> calls.contains("video video_promo")));

		// The promo_present count before the replay, so the last check needs a new one sent after
		// it.
		int presents = await(() -> server.getRequests("promo_present").size());
		// View 200 replays: image and close go away, the video returns.
		activity.findViewById(200).performClick();
		assertEquals(View.INVISIBLE, image.getVisibility());
		assertEquals(View.VISIBLE, video.getVisibility());
		assertEquals(View.INVISIBLE, close.getVisibility());
		assertTrue(await(() -> server.getRequests("promo_present").size() > presents));
	}

	@Test
	public void pinDialogOpensTheTargetOnTheRightDigitsOnly() throws Exception {
		resolvable("market://details?id=com.example.notinstalled");
		PromotionActivity activity = show("parental_gate");
		Button action = await(() -> (Button) activity.findViewById(608));
		action.performClick();
		Dialog dialog = await(ShadowDialog::getLatestDialog);
		ViewGroup keys = (ViewGroup) dialog.findViewById(android.R.id.content);
		// Presses digits sure to be wrong: 2222 if the asked digits are 1111, otherwise 1111.
		press(keys, "1111".equals(digits(keys)) ? "2222" : "1111");
		// A wrong entry must empty the entry field, the third child of the dialog's first child.
		assertTrue(await(() -> ((TextView) ((ViewGroup) keys.getChildAt(0)).getChildAt(2)).length() == 0));
		press(keys, digits(keys));
		assertEquals("market://details?id=com.example.notinstalled", opened(activity));
		assertFalse(dialog.isShowing());

		action.performClick();
		// getLatestDialog still returns the first dialog until the second is shown, so only a
		// different dialog ends the wait.
		Dialog second = await(() -> ShadowDialog.getLatestDialog() != dialog ? ShadowDialog.getLatestDialog() : null);
		// Cancel must dismiss the second dialog.
		find((ViewGroup) second.findViewById(android.R.id.content), "Cancel").performClick();
		assertFalse(second.isShowing());
	}

	/** Awaits the × on the close label and returns the labels it showed while visible, one after another. */
	private static String countdown(TextView close) throws Exception {
		StringBuilder shown = new StringBuilder();
		// Called repeatedly by await until it returns true, i.e. until the label reads just ×.
		await(() -> {
			// An invisible label counts as "", and since every string ends with "" it is never
			// added.
			String text = close.getVisibility() == View.VISIBLE ? close.getText().toString() : "";
			// A label is added only when it differs from the end of what was gathered, so repeated
			// polls of "2" add it once.
			if (!shown.toString().endsWith(text)) {
				shown.append(text);
			}
			return text.equals("\u00D7");
		});
		return shown.toString();
	}

	/** The shown words as the digits to tap. */
	private static String digits(ViewGroup dialog) {
		List<String> words = Arrays.asList("one", "two", "three", "four", "five", "six", "seven", "eight", "nine");
		StringBuilder digits = new StringBuilder();
		// The prompt is the second child of the dialog's first child; "three one" gives "31", and
		// a word outside the list gives indexOf -1 plus 1, i.e. 0.
		for (String word : ((TextView) ((ViewGroup) dialog.getChildAt(0)).getChildAt(1)).getText().toString().trim().split(" ")) {
			digits.append(words.indexOf(word) + 1);
		}
		return digits.toString();
	}

	/**
	 * Each digit is clicked on the first button with that exact text; a digit with no button makes
	 * find return null and the click throws NullPointerException.
	 */
	private static void press(ViewGroup dialog, String digits) {
		for (char c : digits.toCharArray()) {
			find(dialog, String.valueOf(c)).performClick();
		}
	}

	/**
	 * Depth-first search in child order, returning the first Button whose text equals the given
	 * text, or null when there is none.
	 */
	private static View find(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
