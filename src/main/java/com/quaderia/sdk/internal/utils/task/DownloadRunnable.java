package com.quaderia.sdk.internal.utils.task;

import android.content.Context;

import com.quaderia.sdk.internal.EventBusHolder;
import com.quaderia.sdk.internal.events.ResponseEvent;
import com.quaderia.sdk.internal.network.RequestQueue;
import com.quaderia.sdk.internal.network.requests.MediaDownloadTask;

import java.lang.ref.WeakReference;

 public class DownloadRunnable implements Runnable {

	 /**
	  * Held weakly so a queued download does not keep the context alive.
	  */
	 private WeakReference<Context> context;

	 private String         mediaUrl;

	 private String         fileName;

	 private int            priority;

	 public DownloadRunnable(WeakReference<Context> context, int priority, String mediaUrl,
			 String fileName) {
		 this.mediaUrl = mediaUrl;
		 this.fileName = fileName;
		 this.priority = priority;
		 this.context = context;
	 }

	 /**
	  * The event is posted right after enqueueing and carries the same task instance that was
	  * queued.
	  */
	 @Override public void run() {
		 MediaDownloadTask mediaDownloadTask =
				 new MediaDownloadTask(context, priority, mediaUrl, fileName);
		 RequestQueue.getInstance().enqueue(mediaDownloadTask);
		 EventBusHolder.getBus().post(new ResponseEvent(mediaDownloadTask));
	 }
 }
