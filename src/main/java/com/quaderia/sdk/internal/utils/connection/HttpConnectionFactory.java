/*
 * Abstract source of HttpURLConnections with one lazily created process-wide instance, always a
 * DefaultConnectionFactory; HttpRequests reads it once when that class loads.
 */
package com.quaderia.sdk.internal.utils.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class HttpConnectionFactory {
	
	/**
	 * Created on the first getInstance call and never replaced afterwards.
	 */
	private static HttpConnectionFactory instance;
	
	public static synchronized HttpConnectionFactory getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new DefaultConnectionFactory();
			return instance;
		}
	}

	public abstract HttpURLConnection openConnection(URL url) throws IOException;	
}
