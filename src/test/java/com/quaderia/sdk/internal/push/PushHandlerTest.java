/*
 * Tests push handling. Registering sends the token to the backend and records the registration in
 * the SDK preferences. An incoming message broadcast is turned, by the service it starts, into a
 * notification whose tap opens the message's URI. receive runs this chain synchronously under
 * Robolectric: it sends the broadcast, drains the main looper, then builds the started
 * XplodePushService and handles its intent by hand.
 */
package com.quaderia.sdk.internal.push;

import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.XplodePushService;
import com.quaderia.sdk.internal.PreferencesHolder;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.XplodeSdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushHandlerTest {

	/**
	 * One Application instance serves for broadcasts, preferences, services and the notification
	 * manager, so every step sees the same state.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void registerSendsTheGcmTokenAndMarksItRegistered() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			XplodeSdkTest.newProcess(server, "idcapthat2-secret");
			assertTrue(await(XplodeSdk::isInitialized));
			XplodeSdk.requireInstance().getPushRegistrar().register("sender-7", android.R.drawable.ic_dialog_info);
			// Registration completes in the background, so the test waits for the registered flag
			// in the SDK preferences.
			assertTrue(await(() -> PreferencesHolder.getPreferences(app).getBoolean("GCM.registered", false)));
			// The backend saw exactly one register_push body, carrying the token the registrar
			// obtained for sender-7.
			assertEquals("[{\"token\":\"gcm-token-sender-7\"}]", server.getRequests("register_push").toString());
		} finally {
			server.stop();
		}
	}

	/** Broadcasts a push message, runs the service the receiver started and returns the notification shown. */
	Notification receive(String uri) {
		// The extras carry the title, texts and count that the notification shows, and custom
		// carries the URI, which is null when absent. The first message test expects the
		// notification to appear whatever iP holds.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("type", "quaderia").putExtra("title", "New captions")
				.putExtra("description", "12 new captions").putExtra("bigDescription", "12 new captions to try").putExtra("count", "12")
				.putExtra("custom", uri).putExtra("iP", "bm90IGEgdmFsaWQgcHVzaCBwYXlsb2Fk"));
		// Draining the main looper lets the receiver handle the broadcast and start the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(XplodePushService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(XplodePushService.class, service).create().handleIntent();
		// Reads the notification posted with id 0.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
	}

	@Test
	public void aMessageShowsItsNotificationEvenWithAnUndecodablePayload() {
		Notification notification = receive(null);
		assertEquals("New captions", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("12 new captions", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("12 new captions to try", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
		// The count extra, the string "12", becomes the notification number.
		assertEquals(12, notification.number);
	}

	@Test
	public void tappingTheNotificationOpensItsUri() {
		Notification notification = receive("https://example.com/captions/12");
		// The tap's PendingIntent targets the push service again, so its saved intent is handled
		// the same way, and that starts a view activity for the URI.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildIntentService(XplodePushService.class, open).create().handleIntent();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.com/captions/12", started.getDataString());
	}
}
