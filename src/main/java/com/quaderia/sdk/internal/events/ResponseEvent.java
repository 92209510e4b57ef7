/*
 * Carries one MediaDownloadTask in a final field, which getResponse returns unchanged.
 */
package com.quaderia.sdk.internal.events;

import com.quaderia.sdk.internal.network.requests.MediaDownloadTask;

public class ResponseEvent {

    private final MediaDownloadTask response;

    public ResponseEvent(MediaDownloadTask response) {
        this.response = response;
    }

    public MediaDownloadTask getResponse() {
        return this.response;
    }

}
