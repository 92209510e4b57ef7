/*
 * Runs Runnables on one of three places: a cached thread pool, a single-thread scheduler (at once
 * or after a delay in milliseconds), or the Android main thread through a Handler. getInstance
 * returns the shared instance created when the class loads, and builds a new one under a lock,
 * with double-checked reads, only if the field has been set to null.
 */
package com.quaderia.sdk.internal.utils.task;

import android.os.Handler;
import android.os.Looper;

import logging.core.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

	private static final Object   INSTANCE_LOCK  = new Object();

	/**
	 * Volatile so a thread reading it outside the lock sees a fully built object.
	 */
	static volatile      BackgroundExecutor instance = new BackgroundExecutor();

	protected final ExecutorService    executor = Executors.newCachedThreadPool();
	/**
	 * One thread, so tasks from submitScheduled and schedule never run at the same time.
	 */
	protected final ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1);
	/**
	 * Bound to the main looper, so posted Runnables run on the UI thread.
	 */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static BackgroundExecutor getInstance() {

		BackgroundExecutor result = instance;

		if (result == null) {
			synchronized (INSTANCE_LOCK) {

				result = instance;

				if (result == null) {
					instance = new BackgroundExecutor();
					result = instance;
				}
			}
		}

		return result;
	}

	protected BackgroundExecutor() {
	}

	public void execute(Runnable runnable) {
		Logger.log("Executing new runnable " + runnable.toString());
		executor.execute(runnable);
	}

	public void postToMain(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public void submitScheduled(Runnable runnable) {
		Logger.log("Executing new runnable on schedule thread " + runnable.toString());
		scheduledExecutor.submit(runnable);
	}

	public ScheduledFuture schedule(Runnable runnable, long delayInMillis) {
		Logger.log("Executing new runnable with delay " + delayInMillis + " ms : " + runnable.toString());
		// The returned future can cancel the delayed task before it starts.
		return scheduledExecutor.schedule(runnable, delayInMillis, TimeUnit.MILLISECONDS);
	}
}
