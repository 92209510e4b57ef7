/*
 * Starts CaptionsUpdater twice against the local backend. The first start sends lastUpdate=0,
 * stores lastAttemptedUpdate, applies the server's deletions and additions, and posts no
 * notification. The second start, within a day, sends no new request.
 */
package com.quaderia.idcapthat2.db;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.*;
import android.net.*;

import com.j256.ormlite.dao.Dao;
import com.quaderia.backend.BackendServer;
import com.quaderia.idcapthat2.LocalBackendApplication;
import com.quaderia.idcapthat2.Ui;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CaptionSyncTest {

    @Test
    public void appliesServerChangesAtMostOnceADay() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        BackendServer backend = LocalBackendApplication.backend();
        // Requests are counted from this point, so requests made earlier on the shared backend do
        // not affect the checks.
        int asked = backend.getRequests("captions").size();
        SharedPreferences prefs = app.getSharedPreferences("caption.preferences", Context.MODE_PRIVATE);

        Robolectric.buildService(CaptionsUpdater.class).create();
        Ui.await(() -> prefs.getLong("lastAttemptedUpdate", 0) > 0);
        assertEquals("lastUpdate=0", backend.getRequests("captions").get(asked));
        Dao<Caption, Long> captions = new CaptionDatabaseHelper(app).getCaptionDao();
        // The expected 43 rows are written as 40 - 2 + 5: ids 7 and 12 are gone, and new rows such
        // as 43 have arrived.
        assertEquals(40 - 2 + 5, captions.countOf());
        assertNull(captions.queryForId(7L));
        assertNull(captions.queryForId(12L));
        assertEquals("This is fine.", captions.queryForId(43L).getCaptionText());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // Within a day the next start does not ask again.
        Robolectric.buildService(CaptionsUpdater.class).create();
        // No state changes when nothing is requested, so a fixed pause stands in for an await
        // before counting requests.
        Thread.sleep(500);
        assertEquals(asked + 1, backend.getRequests("captions").size());
    }
}
