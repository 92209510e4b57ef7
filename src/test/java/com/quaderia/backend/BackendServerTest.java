package com.quaderia.backend;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;

public class BackendServerTest {

	@Test
	public void captionsAreOnlyThoseNewerThanLastUpdate() throws Exception {
		BackendServer server = BackendServer.start();
		try {
			assertEquals("{\"remove\":[{\"id\":12}],\"add\":[{\"id\":43,\"text\":\"This is fine.\"},{\"id\":44,\"text\":\"Plot twist.\"},{\"id\":45,\"text\":\"Worth it.\"}]}",
					get(server.getCaptionsUrl() + "?lastUpdate=1704067200"));
			assertEquals("{\"remove\":[],\"add\":[]}", get(server.getCaptionsUrl() + "?lastUpdate=1735689600"));
			assertEquals("lastUpdate=1735689600", server.getRequests("captions").get(1));
		} finally {
			server.stop();
		}
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			return s.useDelimiter("\\A").next();
		}
	}
}
