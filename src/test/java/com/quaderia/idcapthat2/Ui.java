package com.quaderia.idcapthat2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaderia.idcapthat2.db.Caption;
import com.quaderia.idcapthat2.db.CaptionCache;
import com.quaderia.idcapthat2.db.CaptionDatabaseHelper;
import com.quaderia.idcapthat2.image.ShareAppRegistry;

import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helpers: wait on the app's background work, make pictures, read and draw screens. */
public class Ui {

    /** Forgets the app's process-wide caches, as a new process would. */
    public static void newProcess() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ReflectionHelpers.setStaticField(CaptionCache.class, "captionIds", null);
        ReflectionHelpers.setStaticField(ShareAppRegistry.class, "instance", null);
        ReflectionHelpers.setStaticField(ShareAppRegistry.class, "appContext", null);
    }

    /** Runs the main looper until the condition holds (background tasks run on real threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
        }
        fail("timed out");
    }

    /** A 240x320 JPEG of one colour in the cache directory, as a file Uri. */
    public static Uri jpeg(Context context, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    public static List<String> captions(Context context) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (Caption caption : new CaptionDatabaseHelper(context).getCaptionDao().queryForAll()) texts.add(caption.getCaptionText());
        return texts;
    }

    /** The texts of the shown TextViews (buttons included) under view. */
    public static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Draws view into target/NAME.png. */
    public static void png(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
