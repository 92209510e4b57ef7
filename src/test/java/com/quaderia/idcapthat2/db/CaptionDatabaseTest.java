package com.quaderia.idcapthat2.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.quaderia.idcapthat2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptionDatabaseTest {

    @Test
    public void seedsFromRawFileAndKeepsServerIds() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<String> file = new ArrayList<String>();
        BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.captions)));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            file.add(line.substring(line.indexOf('|') + 1));
        }
        // The database is created on first use and holds every line of the raw file under its id.
        CaptionDatabaseHelper db = new CaptionDatabaseHelper(context);
        assertEquals(file.size(), db.getCaptionDao().countOf());
        for (int id = 1; id <= file.size(); id++) {
            assertEquals(file.get(id - 1), db.getCaptionDao().queryForId((long) id).getCaptionText());
        }
        String[] ten = CaptionCache.getRandomCaptions(context, 10);
        assertEquals(10, new java.util.HashSet<String>(Arrays.asList(ten)).size());
        assertEquals(true, file.containsAll(Arrays.asList(ten)));

        // A server caption keeps its own id, so a later removal by that id hits it.
        CaptionCache.addCaptions(context, Collections.singletonMap(501L, "From the server"));
        ArrayList<Long> seeded = new ArrayList<Long>();
        for (long id = 1; id <= file.size(); id++) seeded.add(id);
        CaptionCache.removeCaptions(context, seeded);
        assertArrayEquals(new String[] {"From the server"}, CaptionCache.getRandomCaptions(context, 10));
        CaptionCache.removeCaptions(context, new ArrayList<Long>(Collections.singletonList(501L)));
        assertEquals(0, db.getCaptionDao().countOf());
    }
}
