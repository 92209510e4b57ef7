/*
 * Static helpers for the image pipeline: decode a picture from a content URI with EXIF rotation
 * and downscaling to a fixed height, frame it in a nine-patch shadow, draw a centred caption with
 * a drop shadow, write a list of images into an animated GIF, and fetch a remote image into the
 * app cache. Two shared TextPaints, set up once in the static block, are reused by every caption
 * call. On releases before Honeycomb, intermediate bitmaps and the bitmap passed to addShadow are
 * recycled as soon as they are drawn from, so callers must not use a bitmap they passed to
 * addShadow there afterwards.
 */
package com.quaderia.idcapthat2.image;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quaderia.idcapthat2.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

public class ImageUtils {

    /**
     * Shared by every drawCaption call: the white paint draws the caption and the black one its
     * shadow.
     */
    private static TextPaint whitePaint;
    private static TextPaint blackPaint;

    static {
        whitePaint = new TextPaint();
        whitePaint.setTextSize(34);
        whitePaint.setAntiAlias(true);
        whitePaint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
        whitePaint.setColor(Color.WHITE);

        // Copies the white paint's size, antialiasing and bold typeface, so the two paints differ
        // only in colour.
        blackPaint = new TextPaint(whitePaint);
        blackPaint.setColor(Color.BLACK);
    }

    /**
     * Gives 300 for medium-density (160 dpi) screens and 600 otherwise; a missing context,
     * resources or metrics object also falls back to 600.
     */
    public static final double getTargetSize(final Context context) {
        if (context == null) {
            return 600d;
        }

        Resources resources = context.getResources();
        if (resources == null) {
            return 600d;
        }

        DisplayMetrics metrics = resources.getDisplayMetrics();
        if (metrics == null) {
            return 600d;
        }

        if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            return 300d;
        } else
            return 600d;
    }

    public static Bitmap decodeScaledBitmap(Context context, final Uri path, int targetSize)
            throws FileNotFoundException {

        // Stays null when EXIF cannot be read or holds a flipped or undefined orientation, which
        // skips rotation below.
        Integer rotation = null;
        try {
            ExifInterface exif = new ExifInterface(path.getPath());
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                rotation = 0;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            default:
                break;
            }

        } catch (Exception e) {
            Log.w("ImageUtils", "Could not retrieve orientation data from image.");
        }

        // Zero means use the density default; in either case the height is capped at 600.
        targetSize = targetSize != 0 ? targetSize : (int) ImageUtils.getTargetSize(context);
        targetSize = Math.min(targetSize, 600);

        ContentResolver resolver = context.getContentResolver();
        InputStream input = resolver.openInputStream(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, which is why the stream is reopened for the
        // real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(input, null, options);
        try { input.close(); } catch (IOException e) { }

        // Truncated ratio of source height to target height, at least 1: a 2400-pixel-high photo
        // with a target of 600 gives 4.
        int sampleSize = (int) ((double) options.outHeight / (double) targetSize);
        sampleSize = Math.max(sampleSize, 1);

        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Decode into a mutable bitmap:
            options.inMutable = true;
        }

        input = resolver.openInputStream(path);
        Bitmap sampledInput = BitmapFactory.decodeStream(input, null, options);
        try { input.close(); } catch (IOException e) { }

        // After the sampled decode these hold the sampled size, not the source size.
        int w = options.outWidth;
        int h = options.outHeight;

        Bitmap newImage = null;

        if (rotation != null && rotation != 0) {

            // Rotate according to the EXIF orientation.
            Matrix matrix = new Matrix();
            matrix.preRotate(rotation);
            // Rotates the whole sampled bitmap with filtering; the result has the rotated
            // dimensions.
            Bitmap rotatedBitmap = Bitmap.createBitmap(
                    sampledInput,
                    0,
                    0,
                    options.outWidth,
                    options.outHeight,
                    matrix,
                    true);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Avoid unneccesary allocation:
                sampledInput.recycle();
            }

            newImage = rotatedBitmap;

            // Quarter turns swap width and height so that the aspect ratio below matches the
            // rotated image.
            if (rotation == 90 || rotation == 270) {
                int temp = w;
                w = h;
                h = temp;
            }
        } else {
            newImage = sampledInput;
        }

        // A failed decode yields null here, and that null is passed on to the caller.
        if (newImage == null) {
            return null;
        }

        // Scales to exactly targetSize pixels high and keeps the aspect ratio: an 800x600 sampled
        // image rotated 90 degrees gives w=600 and h=800, so targetW = round(600/800*600) = 450.
        int targetW = (int) Math.round(((double) targetSize / (double) h) * w);
        int targetH = targetSize;

        Bitmap scaledBitmap = Bitmap.createScaledBitmap(newImage, targetW, targetH, true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // Avoid unneccesary allocation:
            newImage.recycle();
        }

        // Make sure the result is mutable:
        if (!scaledBitmap.isMutable()) {
            // The copy is ARGB_8888 whatever the config of the scaled bitmap.
            Bitmap mutableCopy = scaledBitmap.copy(Bitmap.Config.ARGB_8888, true);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                // Avoid unneccesary allocation:
                scaledBitmap.recycle();
            }
            scaledBitmap = mutableCopy;
        }

        return scaledBitmap;
    }

    /**
     * Returns a new ARGB bitmap 14 pixels wider and 13 taller than the input, filled by the
     * stretched shadow nine-patch, with the input drawn at offset (6, 4); before Honeycomb the
     * input is recycled.
     */
    public static Bitmap addShadow(Context context, Bitmap resultBitMap) {

        NinePatchDrawable shadowDrawable = (NinePatchDrawable) context.getResources().getDrawable(
                R.drawable.shadow);
        Bitmap shadowed = Bitmap.createBitmap(resultBitMap.getWidth() + 14,
                resultBitMap.getHeight() + 13,
                Bitmap.Config.ARGB_8888);

        // Starts fully transparent, so areas the nine-patch leaves empty stay see-through.
        shadowed.eraseColor(0);

        Canvas canvas = new Canvas(shadowed);
        shadowDrawable
                .setBounds(0, 0, shadowed.getWidth(),
                        shadowed.getHeight());
        shadowDrawable.draw(canvas);

        canvas.drawBitmap(resultBitMap, 6, 4, null);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            resultBitMap.recycle();
        }

        return shadowed;
    }

    /**
     * Text size follows the canvas height, 17 below 500 pixels and 34 otherwise, and is written
     * into the shared paints; both layouts wrap to the canvas width minus 30 and are centred.
     */
    public static void drawCaption(Canvas canvas, String caption, boolean addBackground) {

        if (canvas.getHeight() < 500) {
            whitePaint.setTextSize(17);
            blackPaint.setTextSize(17);
        } else {
            whitePaint.setTextSize(34);
            blackPaint.setTextSize(34);
        }

        StaticLayout textLayout = new StaticLayout(caption, whitePaint,
                canvas.getWidth() - 30, Layout.Alignment.ALIGN_CENTER, 1.2f, 1.0f, false);

        StaticLayout shadowLayout = new StaticLayout(caption, blackPaint,
                canvas.getWidth() - 30, Layout.Alignment.ALIGN_CENTER, 1.2f, 1.0f, false);

        // Optional translucent white band running from 33 pixels above the text's top to the
        // bottom edge.
        if (addBackground) {
            Paint rectPaint = new Paint();
            rectPaint.setColor(Color.argb(80, 255, 255, 255));
            canvas.drawRect(0, canvas.getHeight() - textLayout.getHeight() - 33,
                    canvas.getWidth(), canvas.getHeight(), rectPaint);
        }

        // The shadow is drawn at x 12, starting 28 pixels plus the text height above the bottom;
        // the white text then goes 2 pixels up and left of it. The canvas keeps the combined
        // translation after return.
        canvas.translate(12, canvas.getHeight() - textLayout.getHeight() - 28);
        shadowLayout.draw(canvas);

        canvas.translate(-2, -2);
        textLayout.draw(canvas);

        canvas.save();
        canvas.restore();
    }

    /**
     * Writes each URI's image as one frame into a GIF file at fileName and returns that file's
     * URI; an image that cannot be opened surfaces as FileNotFoundException.
     */
    @SuppressLint("NewApi")
    public static Uri createGif(Context context, String fileName, List<Uri> imageList)
            throws FileNotFoundException {

        File gifFile = new File(fileName);
        GifEncoder gifEncoder = new GifEncoder();

        FileOutputStream outputStream = new FileOutputStream(gifFile);
        gifEncoder.start(outputStream);
        gifEncoder.setRepeat(0);
        gifEncoder.setDelay(100);

        Bitmap sampledInput = null;

        for (Uri imagePath : imageList) {
            long start = Calendar.getInstance().getTimeInMillis();

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Each frame is decoded at half width and half height.
            options.inSampleSize = 2; // sampled image is smaller
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                options.inBitmap = sampledInput; // reuse the previous frame's bitmap
            }
            InputStream frameInput = context.getContentResolver().openInputStream(imagePath);
            sampledInput = BitmapFactory.decodeStream(
                    frameInput,
                    null,
                    options);
            try { frameInput.close(); } catch (IOException e) { }
            gifEncoder.addFrame(sampledInput);
            // Recycled only after addFrame has returned, so each frame is freed before the next
            // decode on old releases.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                sampledInput.recycle();
            }
            Log.d("ImageUtils", "Encoding GIF frame took "
                    + (Calendar.getInstance().getTimeInMillis() - start) + " ms.");
        }
        gifEncoder.finish();

        return Uri.fromFile(gifFile);
    }

    /**
     * Caches the image as a .jpg in the cache directory, named by the URL's hashCode; when that
     * file already exists, no network request is made and its URI is returned directly.
     */
    public static Uri downloadImage(Context context, String imageUrl) throws IOException {

        Log.d("ImageUtils", "Downloading " + imageUrl);

        String fileName = String.valueOf(imageUrl.hashCode()) + ".jpg";
        File cachedFile = new File(context.getCacheDir(), fileName);
        if (!cachedFile.exists()) {
            URL url = new URL(imageUrl);
            URLConnection connection = url.openConnection();

            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = new FileOutputStream(cachedFile);

            // Copies in 1 KB chunks until the stream reports end of data.
            byte data[] = new byte[1024];
            int count;
            try {
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }
            } catch (IOException e) {
                // A partial file would be returned as the cached image next time.
                output.close();
                // Removes the partial file before rethrowing; the finally block then closes both
                // streams once more.
                cachedFile.delete();
                throw e;
            } finally {
                input.close();
                output.close();
            }

            Log.d("ImageUtils", "Download done. ");
        }

        return Uri.fromFile(cachedFile);
    }
}
