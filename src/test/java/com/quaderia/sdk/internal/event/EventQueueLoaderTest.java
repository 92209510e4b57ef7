/*
 * Shows that the file-backed event queue persists. An event added through one EventQueueLoader is
 * read back, with its name and parameters, by a second loader created on the same cache directory.
 */
package com.quaderia.sdk.internal.event;

import static org.junit.Assert.assertEquals;

import com.squareup.tape.SerializedConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventQueueLoaderTest {

	@Test
	public void anEventInTheFileQueueIsReadBackAfterReload() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("caption", "42");
		new EventQueueLoader(dir, new SerializedConverter<EventDispatch>()).createQueue()
				.add(new EventDispatch(new Event(1000L, "__/custom/caption_shared", parameters)));

		EventQueueWrapper reloaded = new EventQueueLoader(dir, new SerializedConverter<EventDispatch>()).createQueue();
		List<Event> read = new ArrayList<Event>();
		// peek hands back the head without removing it, as the size check of one confirms. execute
		// passes the head's Event to read::add.
		reloaded.peek().execute(read::add);
		assertEquals(1, reloaded.size());
		assertEquals("__/custom/caption_shared", read.get(0).getName());
		// toJson nests the parameter map under a parameters object.
		assertEquals("42", read.get(0).toJson().getJSONObject("parameters").getString("caption"));
	}
}
