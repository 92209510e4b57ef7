/*
 * Downloads one promotion media file into the media cache and announces the result on the event
 * bus. performRequest delegates to download, which resolves the cache file for the URL, fetches
 * the URL and streams the body to disk through writeStream. A 200 posts ConfigParams with the
 * saved path, and any other status posts MediaErrorEvent. An I/O failure deletes the file, posts
 * MediaErrorEvent and throws. The attempt count and promotion key are carried into every error
 * event.
 */
package com.quaderia.sdk.internal.network.requests;

import android.content.Context;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.ConfigParams;
import com.quaderia.sdk.internal.events.MediaErrorEvent;
import com.quaderia.sdk.internal.events.SilentEvent;
import com.quaderia.sdk.internal.network.HttpException;
import com.quaderia.sdk.internal.network.NetworkRequest;
import com.quaderia.sdk.internal.promo.MediaCache;
import com.quaderia.sdk.internal.utils.HttpRequests;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;

import logging.core.Logger;

public class MediaDownloadTask extends NetworkRequest {

    private static final HashSet<Long> sessionStartDependency;

    static {
        sessionStartDependency = new HashSet<Long>();
        // Holds -1, the ID of the SessionStartRequest, so the download waits until the session
        // has started.
        sessionStartDependency.add(-1L);
    }

    /**
     * The context is held weakly, so a queued download does not keep it alive. Once it has been
     * cleared, download returns null and posts nothing.
     */
    private WeakReference<Context> contextRef;
    private int attempt;
    private String promotionKey;
    private String mediaUrl;

    @Override
    public Object performRequest() throws HttpException {
        return download();
    }

    public MediaDownloadTask(WeakReference<Context> contextRef, int attempt, String promotionKey, String mediaUrl) {

        super(-2, MediaDownloadTask.sessionStartDependency);

        this.promotionKey = promotionKey;
        this.mediaUrl = mediaUrl;
        this.attempt = attempt;
        this.contextRef = contextRef;

    }

    /**
     * Downloads a file from a given URL and saves it into the media cache file for that URL
     *
     * @return The absolute file path, or null if nothing was saved
     * @throws HttpException If the download failed
     */
    public String download() throws HttpException {

        final Context context = contextRef.get();

        if (context == null) {
            return null;
        }

        // The target file is resolved before the request so that the catch block below can delete
        // it after a partial write.
        final File file = MediaCache.getInstance().getMediaFile(context, mediaUrl);

        try {

            HttpURLConnection connection = (HttpURLConnection) new URL(mediaUrl).openConnection();

            connection.addRequestProperty("Accept", "*");
            HttpRequests.signRequest(connection);

            // This is posted before the response is requested, so it fires whether or not the
            // download then succeeds.
            EventBusHolder.getBus().post(new SilentEvent());

            String result;

            if (connection.getResponseCode() == 200) {

                InputStream stream = connection.getInputStream();

                writeStream(file, stream);

                result = file.getAbsolutePath();

                EventBusHolder.getBus().post(new ConfigParams(contextRef, promotionKey, result, mediaUrl));

            } else {

                EventBusHolder.getBus().post(new MediaErrorEvent(contextRef, attempt, promotionKey, mediaUrl, false));
                // A non-200 status is reported with false as the last argument and returns null
                // without throwing. The I/O path below passes true and throws.
                result = null;

            }

            return result;

        } catch (IOException e) {

            // Removes whatever writeStream managed to write, so a truncated file is not left under
            // the URL's cache name.
            file.delete();
            Logger.log("Exception when downloading media from " + mediaUrl, e);
            EventBusHolder.getBus().post(new MediaErrorEvent(contextRef, attempt, promotionKey, mediaUrl, true));

            throw new HttpException(-2);

        }

    }

    /**
     * Writes a stream to a file
     *
     * @param file   File to save the download to
     * @param stream The download stream
     * @throws IOException If reading or writing fails
     */
    void writeStream(File file, InputStream stream) throws IOException {

        FileOutputStream outputStream = null;
        BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);

        try {

            outputStream = new FileOutputStream(file);

            // Copies in 8192-byte chunks. read returns -1 only at the end of the stream, and count
            // can be smaller than the buffer, so only data[0..count) is written.
            byte[] data = new byte[8192];
            int count;

            while ((count = bufferedInputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }

        } finally {
            // Closing the buffered wrapper also closes the connection's input stream. The output
            // file is closed even if reading throws.
            bufferedInputStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
        }

    }

    @Override
    public int getPriority() {
        return 500;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

}
