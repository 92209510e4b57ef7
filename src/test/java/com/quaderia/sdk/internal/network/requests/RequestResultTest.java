/*
 * Tests request outcomes with a live SDK. Before each test a fresh backend and process start, and
 * a host is resumed with image_selected cached; the backend is stopped afterward. The tests cover
 * which names a multi-promotion load reports as missing, and that a request depending on a failed
 * one ends without running. They also check that a push token registration answered with 200
 * instead of 204 fails with code 3.
 */
package com.quaderia.sdk.internal.network.requests;

import static com.quaderia.sdk.internal.gridpromotion.GridPromotionPresenterTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.Xplode;
import com.quaderia.sdk.internal.XplodeSdkTest;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.utils.ServerUrls;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RequestResultTest {
	private BackendServer server;
	private XplodeSdkTest.Calls calls;
	private Activity host;

	@Before
	public void startSdk() throws Exception {
		server = BackendServer.start();
		calls = XplodeSdkTest.newProcess(server, "idcapthat2-secret");
		host = Robolectric.buildActivity(Activity.class).setup().get();
		Xplode.onResume(host);
		// Each test body starts only after initialization has succeeded and image_selected is
		// readable from the cache.
		assertTrue(await(() -> calls.contains("init true") && XplodeSdkTest.available("image_selected")));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aMultiLoadReportsNoPromotionOnlyForNamesItDidNotReturn() throws Exception {
		Map<String, Integer> wanted = new HashMap<String, Integer>();
		wanted.put("image_selected", 0);
		wanted.put("not_on_server", 0);
		MultiPromotionLoadTask load = new MultiPromotionLoadTask(server.getCoreUrl(), host, wanted);
		RequestQueue.getInstance().enqueue(load);
		assertTrue(await(() -> calls.contains("failed not_on_server NO_PROMOTION")));
		// awaitResult and the looper drain let any callback the load posts to the main thread run
		// before the negative check. A late failure for image_selected would therefore be caught.
		load.awaitResult();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(calls.toString(), calls.contains("failed image_selected NO_PROMOTION"));
	}

	@Test
	public void aFailedRequestEndsTheRequestsWaitingOnIt() throws Exception {
		CountDownLatch release = new CountDownLatch(1);
		// The first request blocks on the latch so the second can be enqueued, depending on the
		// first's id, while the first is still pending. Once released, the first fails with HTTP
		// 500.
		NetworkRequest<String> first = new NetworkRequest<String>(-2, null) {
			public String performRequest() throws HttpException {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
				throw new HttpException(500);
			}
			public int getPriority() { return 0; }
		};
		RequestQueue.getInstance().enqueue(first);
		NetworkRequest<String> second = new NetworkRequest<String>(-2, new HashSet<Long>(Arrays.asList(first.getRequestId()))) {
			public String performRequest() { return "ran"; }
			public int getPriority() { return 0; }
		};
		RequestQueue.getInstance().enqueue(second);
		release.countDown();
		// The failed dependency must make the second request end with a null result instead of
		// "ran". Awaiting on another thread with a 10-second limit turns a hang into a
		// TimeoutException rather than a stuck test.
		assertNull(Executors.newSingleThreadExecutor().submit(second::awaitResult).get(10, TimeUnit.SECONDS));
	}

	@Test
	public void aPushRegistrationTheServerAnswersWithoutA204FailsWithCode3() throws Exception {
		// A bare JDK server on a free loopback port (port 0) answers every path with 200 and no
		// body (length -1).
		HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		other.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
		other.start();
		try {
			host.getSharedPreferences("quaderia.sdk.preferences", 0).edit()
					.putString("core_url", "http://127.0.0.1:" + other.getAddress().getPort() + "/core").commit();
			// Clearing the cached ServerUrls instance makes the SDK reread core_url and so reach
			// the bare server.
			Field urls = ServerUrls.class.getDeclaredField("instance");
			urls.setAccessible(true);
			urls.set(null, null);
			List<Integer> codes = new CopyOnWriteArrayList<Integer>();
			// Overriding fail records each status code the request reports.
			RequestQueue.getInstance().enqueue(new PushTokenRegisterRequest("token") {
				@Override
				public void fail(int statusCode) {
					codes.add(statusCode);
				}
			});
			// await returns the live list as soon as it holds a code, and that list must hold
			// exactly the one code 3.
			assertEquals(Arrays.asList(3), await(() -> codes.isEmpty() ? null : codes));
		} finally {
			other.stop(0);
		}
	}
}
