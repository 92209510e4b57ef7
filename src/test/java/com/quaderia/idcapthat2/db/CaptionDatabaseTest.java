/*
 * Checks that a fresh CaptionDatabaseHelper is filled from the raw captions resource, one row per
 * "id|text" line under that id. It also checks that CaptionCache adds and removes server captions
 * by the ids the server gave them.
 */
package com.quaderia.idcapthat2.db;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.*;

import com.quaderia.idcapthat2.R;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptionDatabaseTest {

    @Test
    public void seededFromRawCaptionsAndKeepsIds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CaptionDatabaseHelper db = new CaptionDatabaseHelper(context);
        BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.captions)));
        int lines = 0;
        for (String line; (line = in.readLine()) != null; lines++) {
            // A limit of 2 splits only at the first bar, so a caption's text may itself contain
            // bars.
            String[] f = line.split("\\|", 2);
            assertEquals(f[1], db.getCaptionDao().queryForId(Long.valueOf(f[0])).getCaptionText());
        }
        // The row count must equal the line count, so the table holds no rows beyond the seed
        // lines.
        assertEquals(lines, db.getCaptionDao().countOf());
        assertEquals(true, lines >= 30);

        // A server caption keeps the server's id, so a removal by that id finds it.
        CaptionCache.addCaptions(context, Collections.singletonMap(501L, "From the server"));
        assertEquals("From the server", db.getCaptionDao().queryForId(501L).getCaptionText());
        CaptionCache.removeCaptions(context, new ArrayList<Long>(Collections.singleton(501L)));
        // After the removal the count is back at the seed line count.
        assertEquals(lines, db.getCaptionDao().countOf());
    }
}
