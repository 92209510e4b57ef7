/*
 * Background service that starts one caption update task each time it is created. It offers no
 * binding and does not ask to be restarted.
 */
package com.quaderia.idcapthat2.db;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

public class CaptionsUpdater extends Service {

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // From Honeycomb on, the thread pool runs it alongside other tasks rather than queued
        // behind them.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            new CaptionUpdateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new CaptionUpdateTask(this).execute();
        }
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		return Service.START_NOT_STICKY;
	}

}
