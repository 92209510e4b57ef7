/*
 * Runs the SDK image loader against a BackendServer that serves files under /media/ and is started
 * fresh for each test. setUp starts the server, then initializes the SDK client and blocks until
 * the loader is available; tearDown stops the server. One test loads an image into a view through
 * a listener and again synchronously as a bitmap, and the other checks that a missing file gives
 * no bitmap.
 */
package com.quaderia.sdk.dependencies.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.quaderia.backend.BackendServer;
import com.quaderia.sdk.dependencies.loader.listener.LoadListener;
import com.quaderia.sdk.dependencies.loader.model.ImageLoadTask;
import com.quaderia.sdk.dependencies.loader.model.ImageRequest;
import com.quaderia.sdk.internal.utils.SdkBootstrap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	private BackendServer server;
	private ImageLoader loader;

	@Before
	public void setUp() throws Exception {
		server = BackendServer.start();
		SdkBootstrap.initializeClient(RuntimeEnvironment.getApplication());
		// The client is built asynchronously, and this call waits for it, so every test gets a
		// ready loader.
		loader = SdkBootstrap.awaitClient();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String media(String name) {
		// The URL uses the port of this test's server, so each test reaches its own fresh server.
		return "http://127.0.0.1:" + server.getPort() + "/media/" + name;
	}

	@Test
	public void promotionImageLoadsIntoViewAndAsBitmap() throws Exception {
		final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The task asks for a 40x40 target with FIT_INSIDE, while the options carry the 96x96
		// size.
		ImageLoadTask task = new ImageLoadTask(new LoadOptionsBuilder(media("icon.png"), 96, 96).setCacheInMemory(true).build(), 40, 40, ViewScaleType.FIT_INSIDE);
		task.setListener(new LoadListener() {
			@Override
			public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage, LoadedFrom loadedFrom) {
				// The listener only sets the bitmap; the loop below idles the main looper until
				// the view has a drawable or 10 s have passed.
				view.setImageBitmap(loadedImage);
			}
		});
		loader.loadAll(Collections.<ImageRequest>singletonList(task));
		for (long end = System.currentTimeMillis() + 10000; view.getDrawable() == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 96 px halved once to fit 40 px: the request's size reaches the decoder.
		assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());

		// With no target size and CROP, the image decodes at its full 96 px width.
		Bitmap bitmap = loader.loadBitmapSync(new ImageLoadTask(new LoadOptionsBuilder(media("icon.png")).build(), ViewScaleType.CROP));
		assertEquals(96, bitmap.getWidth());
	}

	@Test
	public void missingImageGivesNoBitmap() {
		// A missing file must give null rather than throw.
		assertNull(loader.loadBitmapSync(new ImageLoadTask(new LoadOptionsBuilder(media("missing.png")).build(), 64, 64, ViewScaleType.CROP)));
	}
}
