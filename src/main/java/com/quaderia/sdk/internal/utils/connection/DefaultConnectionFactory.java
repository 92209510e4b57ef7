/*
 * Opens plain URL connections, except that URLs starting with the SDK's two own HTTPS base
 * addresses get an HttpsURLConnection fitted with a socket factory from SslSocketFactories. That
 * socket factory is fetched on first need and reused by this instance; if it cannot be created,
 * opening fails with an IOException.
 */
package com.quaderia.sdk.internal.utils.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.quaderia.sdk.internal.utils.SslSocketFactories;

public class DefaultConnectionFactory extends HttpConnectionFactory {

	/**
	 * Filled on the first URL that needs it and reused for later ones.
	 */
	private SSLSocketFactory sslSocketFactory;

	@Override
	public HttpURLConnection openConnection(URL url) throws IOException {
		HttpURLConnection connection;
		
		// For SSL
		if (url.toString().startsWith("https://api.vendor.example") 
				|| url.toString().startsWith("https://analytics.backend.vendor.example")) {
			
			HttpsURLConnection sslConnection;

			// The cast holds because both matched prefixes are https URLs.
			sslConnection = (HttpsURLConnection) url.openConnection();
			connection = sslConnection;

			if (this.sslSocketFactory == null) {
				this.sslSocketFactory = SslSocketFactories.getSocketFactory();
				// A null factory fails the open instead of falling back to the platform default.
				if (this.sslSocketFactory == null) {
					throw new IOException("Could not create SSL socket factory!");
				}
			}

			sslConnection.setSSLSocketFactory(this.sslSocketFactory);
		} else {
			// Every other URL, http ones included, uses the platform's default handling.
			connection = (HttpURLConnection) url.openConnection();
		}

		return connection;
	}
}
