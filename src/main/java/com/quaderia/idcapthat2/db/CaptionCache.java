package com.quaderia.idcapthat2.db;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Manages the database of captions in general.
 */
public class CaptionCache {
	/**
	 * Shared by all callers. Null means not loaded yet or invalidated by
	 * addCaptions/removeCaptions; populateCaptionIds fills it on the next read.
	 */
	private static List<Long> captionIds = null;
	private static Random random = new Random();
	
	/**
	 * Gets a random caption from the database.
	 * 
	 * @param context A context object used to connect to the database
	 * @return A randomly selected caption from the DB
	 */
	public static String getRandomCaption(final Context context) {
		String result;
		
		CaptionDatabaseHelper captionDb = new CaptionDatabaseHelper(context);
		if(captionIds == null) {
			populateCaptionIds(captionDb);
		}
		
		// Still null means the id scan failed. Deleting the file lets the next helper recreate and
		// reseed it.
		if(captionIds == null) {
			context.deleteDatabase("idcapthat.db");
			result = "";
		} else if(captionIds.isEmpty()) {
			result = "";
		} else {
			// Picks an index from 0 to size-1; with 500 ids, 0..499.
			int captionIndex = random.nextInt(captionIds.size());
			try {
				final Caption caption = captionDb.getCaptionDao().queryForId(captionIds.get(captionIndex));
				// Null when the row was removed after the id list was cached.
				if (caption == null) {
					result = "";
				} else {
				    result = caption.getCaptionText();
				}
			} catch (final SQLException sqle) {
				Log.e("DatabaseHelper", String.format("Could not retrieve captionID index %d from captionIds (size: %s)!", captionIndex, captionIds == null ? "null" : String.valueOf(captionIds.size())), sqle);
				FlurryAgent.onError("DBSQLRandomCapError", sqle.getMessage(), sqle.getClass().toString());
				context.deleteDatabase("idcapthat.db");
				result = "";
			}
		}
		
		captionDb.close();
		return result;
	}
	
    /**
     * Gets an array of unique database captions.
     * 
     * @param context The context to access the DB from
     * @param numCaptions The number of captions for which to request
     * @return A list of captions depending on whether or not the DB can accommodate the full amount requested
     */
    public static String[] getRandomCaptions(final Context context, final int numCaptions) {
        String[] result;
        
        CaptionDatabaseHelper captionDb = new CaptionDatabaseHelper(context);
        if(captionIds == null) {
            populateCaptionIds(captionDb);
        }
        // Still null means the id scan failed, as in getRandomCaption.
        if(captionIds == null) {
            context.deleteDatabase("idcapthat.db");
            captionDb.close();
            return new String[0];
        }
        
        // Shuffles the shared list in place, so the first n ids are a sample without repeats.
        // Asking for 10 from 3 ids yields 3.
        java.util.Collections.shuffle(captionIds, random);
        int captionsToRetrieve = Math.min(numCaptions, captionIds.size());
        result = new String[captionsToRetrieve];
        
        try {
            // Rows come back in database order, not shuffle order.
            PreparedQuery<Caption> pQuery = captionDb.getCaptionDao().queryBuilder().where().in("id", captionIds.subList(0, captionsToRetrieve)).prepare();
            Iterator<Caption> it = captionDb.getCaptionDao().query(pQuery).iterator();
            
            int arrayIndex = 0;
            // If fewer rows match than requested, the trailing array slots stay null.
            while(it.hasNext()) {
                String nextCaption = it.next().getCaptionText();
                result[arrayIndex] = nextCaption;
                arrayIndex++;
            }
        } catch (final SQLException sqle) {
            Log.e("DatabaseManager", "Failed to retrieve " + numCaptions + " captions from DB!", sqle);
            FlurryAgent.onError("DBSQLRandomCapsError", sqle.getMessage(), sqle.getClass().toString());
            context.deleteDatabase("idcapthat.db");
            result = new String[0];
        }
        
        captionDb.close();
        return result;
    }
	
	/**
	 * Populates the captionIds list with all of the IDs of the captions in the
	 * database.
	 * 
	 * @param captionDb The database to perform the full table scan on
	 */
	private static void populateCaptionIds(final CaptionDatabaseHelper captionDb) {
		Log.d("DatabaseHelper", "Populating caption IDs list....");
		final Dao<Caption, Long> captionDao = captionDb.getCaptionDao();
		
		final QueryBuilder<Caption, Long> qBuilder = captionDao.queryBuilder();
		// Only the id column is read; the other fields of each iterated Caption keep their
		// defaults.
		qBuilder.selectColumns("id");
		
		final List<Long> ids = new ArrayList<Long>();
		try {
			final CloseableIterator<Caption> itCaptions = captionDao.iterator(qBuilder.prepare());
			while(itCaptions.hasNext()) {
				final long captionId = itCaptions.next().getCaptionId();
				ids.add(captionId);
			}
			
			itCaptions.close();
		} catch (final SQLException sqle) {
			Log.e("DatabaseManager", "Could not populate caption IDs!", sqle);
			FlurryAgent.onError("DBSQLPopulateCapsError", sqle.getMessage(), sqle.getClass().toString());
			// Leaves captionIds unchanged, which the callers check as null.
			return;
		}
		
		captionIds = ids;
	}
	
	/**
	 * Removes a list of captions from the database.
	 * 
	 * @param context A context object used to connect to the DB
	 * @param idsToRemove A list of all of the IDs that should be removed
	 */
	public static void removeCaptions(final Context context, final ArrayList<Long> idsToRemove) {
		final CaptionDatabaseHelper captionDb = new CaptionDatabaseHelper(context);
		final Dao<Caption, Long> captionDao = captionDb.getCaptionDao();
		
		for(final long id : idsToRemove) {
			try {
				// Each failed delete is ignored so the remaining ids are still processed.
				captionDao.deleteById(id);
			} catch (final SQLException sqle) { }
		}
		
		// Forces a rescan on the next read.
		captionIds = null;
		captionDb.close();
	}
	
	/**
	 * Adds a list of captions to the database.
	 * 
	 * @param context A context object used to connect to the DB
	 * @param idsToAdd A map of IDs to captions to add
	 */
	public static void addCaptions(final Context context, final Map<Long, String> idsToAdd) {
		final CaptionDatabaseHelper captionDb = new CaptionDatabaseHelper(context);
		final Dao<Caption, Long> captionDao = captionDb.getCaptionDao();
		
		for(final Map.Entry<Long, String> caption : idsToAdd.entrySet()) {
			final Caption captionToAdd = new Caption();
			captionToAdd.setCaptionId(caption.getKey());
			captionToAdd.setCaptionText(caption.getValue());
			
			try {
				// An existing row with the same id is left as is, so a resent id does not change
				// its text.
				captionDao.createIfNotExists(captionToAdd);
			} catch (final SQLException sqle) { 
				Log.e("DatabaseManager", "Could not create new caption with ID " + caption.getKey(), sqle);
			}
			
		}
		
		// Forces a rescan on the next read.
		captionIds = null;
		captionDb.close();
	}
}
