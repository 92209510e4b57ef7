/*
 * Sends one analytics batch to the server and reports the outcome on the event bus, not through a
 * return value or a thrown exception. The constructor fixes the batch and the upload URL.
 * performRequest opens a session connection, signs it, writes the batch's JSON as UTF-8 and then
 * reads the status code. A success and each handled failure each post one event, so a listener can
 * react to either outcome.
 */
package com.quaderia.sdk.internal.network.requests;

import com.squareup.otto.Bus;
import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.batch.BatchPayload;
import com.quaderia.sdk.internal.events.PingEvent;
import com.quaderia.sdk.internal.events.BatchUploadedEvent;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.utils.HttpRequests;
import com.quaderia.sdk.internal.utils.ServerUrls;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;

import logging.core.Logger;

/**
 * Uploads analytics data to the server
 */
public class BatchUploadTask extends NetworkRequest {

    /**
     * Holds -1, the ID of the SessionStartRequest, so this request waits until the session has
     * started.
     */
    private static final HashSet<Long> sessionStartDependency;

    static {

        sessionStartDependency = new HashSet<Long>();
        sessionStartDependency.add(-1L);

    }

    private String uploadUrl;

    private BatchPayload batch;

    public BatchUploadTask(BatchPayload batch) {

        // Every instance shares the one static dependency set, and the shown code only reads it
        // after the static block fills it.
        super(-2, BatchUploadTask.sessionStartDependency);

        this.batch = batch;

        ServerUrls urls = ServerUrls.getInstance();
        // The URL is resolved once at construction, so a task keeps the analytics URL that was
        // current when it was created.
        uploadUrl = urls.getAnalyticsUrl() + "/package";

    }

    /**
     * A 204 passes a BatchUploadedEvent with the batch to eventBus.post. Any other code, a
     * malformed URL or
     * an IOException passes a PingEvent instead. Always returns null.
     */
    @Override
    public Object performRequest() {

        Bus eventBus = EventBusHolder.getBus();
        BufferedOutputStream outputStream = null;
        HttpURLConnection connection = null;

        try {

            connection = HttpRequests.openSessionConnection(new URL(uploadUrl), timestamp);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.addRequestProperty("Content-Type", "application/json");

            HttpRequests.signRequest(connection);

            connection.connect();

            outputStream = new BufferedOutputStream(connection.getOutputStream());
            outputStream.write(batch.toJson().toString().getBytes("UTF-8"));
            // Closing flushes the buffered JSON into the connection, and the response code is read
            // only after the whole body has been written.
            outputStream.close();

            int responseCode = connection.getResponseCode();

            // Only 204 counts as success. A 200 or any other code takes the failure branch and
            // posts a PingEvent.
            if (responseCode == 204) {

                eventBus.post(new BatchUploadedEvent(batch));
                Logger.log("Batch successfully uploaded");

            } else {

                eventBus.post(new PingEvent());
                Logger.log("Batch upload failed with response code: " + responseCode);

            }

        } catch (MalformedURLException e) {

            eventBus.post(new PingEvent());
            Logger.log("Failed to upload batch MalformedURLException", e);

        } catch (IOException e) {

            eventBus.post(new PingEvent());
            Logger.log("Failed to batch IOException", e);

        } finally {

            // The stream is closed again here because a write that throws skips the close above.
            // An IOException during this cleanup is dropped, so it cannot replace the event
            // already posted.
            try {

                if(outputStream != null){
                    outputStream.close();
                }

                if (connection != null) {
                    connection.disconnect();
                }

            } catch (IOException ignored) {
            }

        }

        return null;

    }

    @Override
    public int getPriority() {
        return 1500;
    }

}
