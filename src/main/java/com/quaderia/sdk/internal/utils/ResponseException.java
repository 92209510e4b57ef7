/*
 * Carries the HttpResponse that readResponse builds on failure, so callers catching an IOException
 * can still read its status, headers and body.
 */
package com.quaderia.sdk.internal.utils;

import java.io.IOException;

public class ResponseException extends IOException {

	private HttpResponse response;

	public ResponseException(HttpResponse response) {
		super();
		this.response = response;
	}

	public HttpResponse getResponse() {
		return response;
	}

}
