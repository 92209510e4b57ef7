/*
 * Creates and upgrades the SQLite captions database through OrmLite and hands out its caption DAO.
 * On first creation the table is built and filled from a raw resource of "id|text" lines. On a
 * version change the table is dropped and rebuilt the same way. When the seed file can't be read,
 * a create fails or the DAO can't be opened, the database file is deleted so the next open starts
 * over.
 */
package com.quaderia.idcapthat2.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.quaderia.idcapthat2.R;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class CaptionDatabaseHelper extends OrmLiteSqliteOpenHelper {
	
	private Dao<Caption, Long> captionDao = null;
	/**
	 * Kept so that onCreate, which the framework calls without a context, can read the raw
	 * resource and delete the database file.
	 */
	private WeakReference<Context> contextRef;

	private static final String DB_NAME = "idcapthat.db";
	/**
	 * Raising this number makes the next open run onUpgrade, which discards every row, including
	 * ones added by server updates, and reseeds from the raw file.
	 */
	private static final int DB_VERSION = 4;
	
	public CaptionDatabaseHelper(final Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		contextRef = new WeakReference<Context>(context);
	}
	
	@Override
	public void onCreate(final SQLiteDatabase database, final ConnectionSource connectionSource) {
		Map<Long, String> captionsToAdd = loadCaptionsFromRaw(contextRef.get(), R.raw.captions);
		// A null map means the seed file could not be read, so no table is created.
		if(captionsToAdd == null) {
			contextRef.get().deleteDatabase(DB_NAME);
			return;
		}
		
		try {
			TableUtils.createTable(connectionSource, Caption.class);
			
			for(Map.Entry<Long, String> e : captionsToAdd.entrySet()) {
				Caption captionToAdd = new Caption();
				captionToAdd.setCaptionId(e.getKey());
				captionToAdd.setCaptionText(e.getValue());
				captionToAdd.setProfane(false);
				captionToAdd.setUseCount(0);
				
				// Uses create rather than createIfNotExists because the map holds one entry per
				// id; a later line with a repeated id replaced the earlier one.
				getCaptionDao().create(captionToAdd);
			}
			
		} catch (final SQLException e) {
			Log.d(toString(), "Failed to create caption database!", e);
			contextRef.get().deleteDatabase(DB_NAME);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase database, final ConnectionSource connectionSource, final int oldVersion, final int newVersion) {
		try {
			TableUtils.dropTable(connectionSource, Caption.class, true);
		} catch (final SQLException e) {
			Log.e(toString(), "Failed to drop old database on upgrade!", e);
			FlurryAgent.onError("DBSQLUpgradeError", e.getMessage(), e.getClass().toString());
		}
		
		onCreate(database, connectionSource);
	}
	
	public Dao<Caption, Long> getCaptionDao() {
		// The DAO is looked up once per helper and reused. A failed lookup returns null and leaves
		// the field null, so the next call tries again.
		if (captionDao == null) {
			try {
				captionDao = getDao(Caption.class);
			} catch(final SQLException e){
				Log.e(toString(), "Could not open captions database!", e);
				FlurryAgent.onError("DBSQLDaoError", e.getMessage(), e.getClass().toString());
				contextRef.get().deleteDatabase(DB_NAME);
				return null;
			}
		}

		
		return captionDao;
	}
	
	/**
	 * Loads a raw formatted caption file into the database for initialization
	 * 
	 * @param context The context from which we will load the raw resource ID
	 * @param rawId The ID of the raw resource (usually under /res/raw/)
	 * @return The captions keyed by ID, or null if the file could not be read
	 */
	private static Map<Long, String> loadCaptionsFromRaw(final Context context, final int rawId) {
		final InputStream inputStream = context.getResources().openRawResource(rawId);
		final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		Map<Long, String> result = new HashMap<Long, String>();
		try {
			// Each line has the form "<id>|<caption text>"
			for(String line = reader.readLine(); line != null; line = reader.readLine()) {
				// For the line "42|Hello there" the id is 42 and the text "Hello there". Only the
				// first '|' splits, so any later ones stay in the text.
				final long captionId = Long.valueOf(line.substring(0, line.indexOf('|')));
				final String captionText = line.substring(line.indexOf('|') + 1);
				
				result.put(captionId, captionText);
			}
		} catch (IOException ioe) {
		    Log.e("DatabaseHelper", "Failed to load raw file id " + rawId, ioe);
		    FlurryAgent.onError("DBSQLRawLoadError", ioe.getMessage(), ioe.getClass().toString());
			result = null;
		} finally {
			try {
				reader.close();
			} catch (IOException ioe) {}
		}
		
		return result;
	}
}
