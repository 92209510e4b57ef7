/*
 * Collects analytics events into disk-backed queues and schedules their upload. init builds one
 * shared instance that getInstance returns. trackEvent checks and namespaces a name, and
 * enqueueEvent writes the event to permanentQueue or parks it in pendingEvents. scheduleUpload
 * sets up a delayed SessionUploadTask that drains permanentQueue into uploadQueue, and
 * cancelUpload cancels those tasks.
 */
package com.quaderia.sdk.internal.analytics;

import android.content.Context;
import android.text.TextUtils;

import logging.core.Logger;

import com.quaderia.sdk.internal.batch.BatchQueue;
import com.quaderia.sdk.internal.event.Event;
import com.quaderia.sdk.internal.event.EventQueue;
import com.quaderia.sdk.internal.utils.AppSession;
import com.quaderia.sdk.internal.utils.CacheDirs;
import com.quaderia.sdk.internal.utils.task.BackgroundExecutor;
import com.squareup.tape.SerializedConverter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ScheduledFuture;

public class AnalyticsCore
{
	static final Object lock = new Object();
	static AnalyticsCore instance;
	/**
	 * 120000 ms delays each scheduled upload by two minutes.
	 */
	static int uploadIntervalMs = 120000;

	protected EventQueue permanentQueue;
	protected BatchQueue uploadQueue;
	private ArrayList<ScheduledFuture<Object>> scheduledUploads;
	private LinkedList<Event> pendingEvents;

	public AnalyticsCore()
	{
	}

	public AnalyticsCore(Context context)
	{
		setupStorage(context);
		this.scheduledUploads = new ArrayList();
		this.pendingEvents = new LinkedList();
	}

	public static void init(Context context)
	{
		// Double-checked so only one instance is built even with racing callers; once it exists,
		// later contexts are ignored.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new AnalyticsCore(context);
				}
			}
		}
	}

	public static boolean isInitialized()
	{
		synchronized (lock) {
			return instance != null;
		}
	}

	/**
	 * Instantiate queue storage
	 */
	void setupStorage(Context context)
	{
		File root = CacheDirs.getExternalXplDir(context);
		this.permanentQueue = new EventQueue(root, new SerializedConverter());
		Logger.info("Destination " + root.getAbsolutePath());

		this.permanentQueue.start();

		// Uses the same directory as permanentQueue; each queue is started right after it is
		// built.
		this.uploadQueue = new BatchQueue(CacheDirs.getExternalXplDir(context), new SerializedConverter());
		this.uploadQueue.start();
	}

	public static AnalyticsCore getInstance()
	{
		return instance;
	}

	public void trackEvent(String name, Map<String, String> params, boolean isServerSide)
	{
		String namePrefix = name;

		// Server-side names get "__/" prepended unless already valid, e.g. "session/start" becomes
		// "__/session/start".
		if (isServerSide && !namePrefix.matches("^__\\/[a-zA-Z0-9]+[\\/_\\-a-zA-Z0-9\\:]*$")) {
			namePrefix = "__/" + name;
		}
		// Client names must start with a letter or digit, so "__/x" sent as a client event is
		// rejected and only logged.
		if ((isServerSide && namePrefix.matches("^__\\/[a-zA-Z0-9]+[\\/_\\-a-zA-Z0-9\\:]*$")) || namePrefix
				.matches("^[a-zA-Z0-9]+[\\/_\\-a-zA-Z0-9\\:]*$"))
		{
			String resultName = namePrefix;

			if (!isServerSide) {
				// For example, "level_up" is stored as "__/custom/level_up".
				resultName = "__/custom/" + namePrefix;
			}

			enqueueEvent(System.currentTimeMillis(), resultName, params);
		}
		else
		{
			Logger.warn("Invalid event name: " + namePrefix +
					". Please check that event name complies with this regular expression " +
					(isServerSide ? "^__\\/[a-zA-Z0-9]+[\\/_\\-a-zA-Z0-9\\:]*$" :
							"^[a-zA-Z0-9]+[\\/_\\-a-zA-Z0-9\\:]*$"));
		}
	}

	/**
	 * Add an event to the storage
	 */
	public void enqueueEvent(long time, String name, Map<String, String> params)
	{
		Event event = new Event(time, name, params);
		boolean added = this.permanentQueue.addEvent(event);

		// A failed add parks the event in memory; the next successful add flushes the backlog, so
		// parked events go in behind that event.
		if (!added) {
			Logger.info("Permanent queue not initialized yet. Adding event to pending queue.");
			this.pendingEvents.add(event);
		}
		else
		{
			flushPendingEvents();
		}
	}

	/**
	 * Moves all pending events into the permanent queue
	 */
	void flushPendingEvents()
	{
		boolean hasEvent = true;
		while (hasEvent)
		{
			Event event = this.pendingEvents.peek();

			if (event != null)
			{
				Logger.info("Uploading pending request...");
				this.permanentQueue.addEvent(event);
				try
				{
					// Each event leaves pendingEvents once addEvent has been called for it, so the
					// loop ends when the list is empty.
					this.pendingEvents.remove();
				}
				catch (NoSuchElementException localNoSuchElementException) {}
			}
			else
			{
				hasEvent = false;
			}
		}
	}

	/**
	 * Schedule the upload task for the queued events.
	 */
	public void scheduleUpload()
	{
		String id = AppSession.getInstance().getIdid();
		// No upload is scheduled without an idid; AppSession.getInstance() must return an instance
		// here since its result is used directly.
		if (TextUtils.isEmpty(id))
		{
			Logger.info("Unable to schedule service. Idid required");
		}
		else
		{
			Logger.info("Upload service scheduled");

			String appHandle = AppSession.getInstance().getHandle();
			String buildNumber = String.valueOf(41);

			SessionUploadTask task = new SessionUploadTask(this.permanentQueue, this.uploadQueue, id, appHandle,
					buildNumber, "android");
			// Each call adds a separate future, so two calls schedule two uploads until
			// cancelUpload runs.
			ScheduledFuture schedule = BackgroundExecutor.getInstance().schedule(task, uploadIntervalMs);
			this.scheduledUploads.add(schedule);
		}
	}

	/**
	 * Cancel scheduled uploads
	 */
	public void cancelUpload()
	{
		Logger.info("Upload service unscheduled");
		for (ScheduledFuture future : this.scheduledUploads) {
			// cancel(true) may also interrupt an upload that is already running.
			future.cancel(true);
		}
		this.scheduledUploads.clear();
	}
}
