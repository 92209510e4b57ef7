/*
 * Checks that analytics from one host that is resumed and then paused, including a logged purchase
 * and an uncaught crash, are uploaded in a single batch holding one session. The static upload
 * interval is shortened to 200 ms for the test and restored in finally, because other tests in the
 * same JVM share it.
 */
package com.quaderia.sdk.internal.analytics;

import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.await;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.Xplode;
import com.quaderia.sdk.internal.XplodeSdk;
import com.quaderia.sdk.internal.XplodeSdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCoreTest {

	@Test
	public void resumePauseAPurchaseAndACrashAreUploadedAsOneSessionAfterTheInterval() throws Exception {
		BackendServer server = BackendServer.start();
		int interval = AnalyticsCore.uploadIntervalMs;
		try {
			AnalyticsCore.uploadIntervalMs = 200;
			XplodeSdkTest.newProcess(server, "idcapthat2-secret");
			Activity host = Robolectric.buildActivity(Activity.class).setup().get();
			Xplode.onResume(host);
			// Events are logged only after the SDK is initialized and both event queues have
			// consumers attached.
			assertTrue(await(() -> XplodeSdk.isInitialized() && AnalyticsCore.getInstance().permanentQueue.consumer != null
					&& AnalyticsCore.getInstance().uploadQueue.consumer != null));
			XplodeSdk.requireInstance().logEvent("{\"orderId\":\"o-1\",\"productId\":\"captions.pro\",\"purchaseTime\":\"1700000000000\"}");
			// an uncaught exception in this package reaches the SDK's crash handler
			Thread crashing = new Thread(() -> { throw new IllegalStateException("crash"); });
			crashing.start();
			crashing.join();
			Xplode.onPause(host);
			// JSON may escape slashes as \/. Undoing that lets the event names checked below match
			// as plain text.
			String batch = await(() -> server.getRequests("package").isEmpty() ? null : server.getRequests("package").get(0).replace("\\/", "/"));
			// The pattern requires exactly one session object, with a 32-character hex sessionId,
			// whose events sit in one inner array.
			assertTrue(batch, batch.matches("(?s)\\{.*\"sessions\":\\[\\{\"sessionId\":\"[0-9a-f]{32}\"[^\\]]*\\[[^\\]]*\\]\\}\\]\\}"));
			for (String name : new String[] {"__/session/start", "__/store/purchase/finished", "captions.pro", "__/error/crash", "__/session/end"}) {
				assertTrue(name, batch.contains(name));
			}
		} finally {
			AnalyticsCore.uploadIntervalMs = interval;
			server.stop();
		}
	}
}
