/*
 * Builds a MediaDownloadTask for one media URL of a named breakpoint, enqueues it on the shared
 * RequestQueue, and posts a ResponseEvent wrapping that same task on the event bus.
 */
package com.quaderia.sdk.internal.utils.task;

import android.content.Context;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.ResponseEvent;
import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.MediaDownloadTask;

import java.lang.ref.WeakReference;

 public class DownloadRunnable implements Runnable {

	 /**
	  * Weak, so a pending runnable does not keep the Context alive; passed unchanged to the task.
	  */
	 private WeakReference<Context> context;

	 private String         breakpointName;

	 private String         mediaUrl;

	 private int            attempt;

	 public DownloadRunnable(WeakReference<Context> context, int attempt, String breakpointName,
			 String mediaUrl) {
		 this.breakpointName = breakpointName;
		 this.mediaUrl = mediaUrl;
		 this.attempt = attempt;
		 this.context = context;
	 }

	 @Override public void run() {
		 MediaDownloadTask mediaDownloadTask =
				 new MediaDownloadTask(context, attempt, breakpointName, mediaUrl);
		 RequestQueue.getInstance().enqueue(mediaDownloadTask);
		 // Posted right after enqueueing, carrying the very task instance that was queued.
		 EventBusHolder.getBus().post(new ResponseEvent(mediaDownloadTask));
	 }
 }
