/*
 * Fetches caption changes from a server in the background and applies them to the local database,
 * once a network is present and 24 hours have passed since the last completed attempt. It reads
 * and writes two timestamps in the "caption.preferences" file and shows a notification during the
 * request. It passes removals and then additions to CaptionCache. It finally calls
 * CaptionCache.getRandomCaption, whose id scan refills the list that removeCaptions and
 * addCaptions clear.
 */
package com.quaderia.idcapthat2.db;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.quaderia.idcapthat2.R;
import com.quaderia.sdk.internal.utils.DeviceInfo;
import com.quaderia.sdk.internal.utils.HttpRequests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CaptionUpdateTask extends AsyncTask<Void, Void, Void> {

    final CaptionsUpdater service;

    CaptionUpdateTask(final CaptionsUpdater service) {
        this.service = service;
    }

    @Override
	protected Void doInBackground(final Void... params) {
		FlurryAgent.logEvent("TaskCaptionUpdate", true);
		
		Log.i(toString(), "Starting caption updates...");
		final SharedPreferences prefs = service.getSharedPreferences("caption.preferences", Context.MODE_PRIVATE);
		
		if(!DeviceInfo.getInstance().hasNetworkConnection(service.getApplicationContext())) {
			
			Log.i(toString(), "Network not available, skipping update.");
		} else if (Calendar.getInstance().getTimeInMillis() - prefs.getLong("lastAttemptedUpdate", 0) < (24 * 60 * 60 * 1000)) {
			
			// Reached when fewer than 86,400,000 ms (24 × 60 × 60 × 1000) have passed since the
			// last completed attempt. A missing preference reads as 0, so a first run goes on to
			// update. The random caption call still opens the database, which builds it on first
			// use.
			Log.i(toString(), "Already updated today, will not attempt another.");
			CaptionCache.getRandomCaption(service);
		} else {
			final NotificationCompat.Builder notifications = new NotificationCompat.Builder(service.getApplicationContext())
				.setSmallIcon(R.drawable.ic_stat_notify)
				.setContentTitle("I'd Cap That 2")
				.setContentText("Updating captions")
				.setProgress(0, 0, false)
				.setContentIntent(PendingIntent.getActivity(service.getApplicationContext(), 0, new Intent(), 0));
			
			final NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
			// Posted under the tag "CapUpdate" and id 0, the same pair the finally block cancels,
			// so the notification goes away whether the request succeeds or fails.
			notificationManager.notify("CapUpdate", 0, notifications.build());
			// This value is in seconds, since the write below divides by 1000, unlike
			// lastAttemptedUpdate, which is in milliseconds. 0 is sent when no update has been
			// recorded.
			final long lastUpdate = prefs.getLong("lastUpdate", 0);
			final HashMap<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("lastUpdate", String.valueOf(lastUpdate));
				
			try {
				boolean captionsUpdated = false;
				final String responseString = HttpRequests.get(prefs.getString("captions_url", "http://backend.example/rest/v1/public/idcapthat/captions"), parameterMap).getBody();
				final JSONObject response = new JSONObject(responseString);
				// Removals run before additions, so an id present in both lists ends up holding
				// the added text.
				if (response.has("remove")) {
					final ArrayList<Long> idsToRemove = new ArrayList<Long>();
                    final JSONArray removedArray = response.getJSONArray("remove");
                    for (int i = 0; i < removedArray.length(); i++) {
                    	final JSONObject toRemove = removedArray.optJSONObject(i);
                    	final long id = toRemove.getLong("id");
                    	idsToRemove.add(id);
                    	// Set per entry, so an empty array leaves the flag false, though the
                    	// cache's id list is still cleared.
                    	captionsUpdated = true;
                    }	
                    
                    CaptionCache.removeCaptions(service.getApplicationContext(), idsToRemove);
                }
				
	            if (response.has("add")) {
	            	final Map<Long, String> idsToAdd = new HashMap<Long, String>();
	            	
                    final JSONArray addedArray = response.getJSONArray("add");
                    for (int i = 0; i < addedArray.length(); i++) {
                    	final JSONObject toAdd = addedArray.optJSONObject(i);
                        final long id = toAdd.getLong("id");
                        final String text = toAdd.getString("text");
                        idsToAdd.put(id, text);
                        captionsUpdated = true;
                    }
                    
                    CaptionCache.addCaptions(service.getApplicationContext(), idsToAdd);
	            }
				    
				final SharedPreferences.Editor prefsEditor = prefs.edit();
				// lastUpdate moves only when at least one id came back, so an empty response keeps
				// asking from the same time.
				if (captionsUpdated) {
	            	prefsEditor.putLong("lastUpdate", Calendar.getInstance().getTimeInMillis() / 1000);
				}
				 
				// Written only after a parsed response. On an IO or JSON error this is skipped, so
				// the next service start tries again instead of waiting a day.
				prefsEditor.putLong("lastAttemptedUpdate", Calendar.getInstance().getTimeInMillis());
				prefsEditor.commit();
				
			} catch (IOException ioe) {
				Log.e(toString(), "Failed to update captions, will retry on next startup.", ioe);
				FlurryAgent.onError("CaptionUpdateIOError", ioe.getMessage(), ioe.getClass().toString());
			} catch (JSONException je) {
				Log.e(toString(), "Failed to parse server caption response.", je);
				FlurryAgent.onError("CaptionUpdateJSONError", je.getMessage(), je.getClass().toString());
			} finally {
				notificationManager.cancel("CapUpdate", 0);
				FlurryAgent.endTimedEvent("TaskCaptionUpdate");
			}
			
			CaptionCache.getRandomCaption(service);
			Log.i(toString(), "Captions updated OK.");
		}

		return null;
	}
}
