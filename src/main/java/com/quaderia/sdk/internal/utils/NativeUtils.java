package com.quaderia.sdk.internal.utils;

import android.content.Context;
import android.graphics.Bitmap;

import logging.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * These utility methods use native code to accelerate.
 */
public class NativeUtils {
	/**
	 * Set only after a successful load. It is read and written under the class lock in
	 * loadNativeLibrary.
	 */
	static boolean loaded = false;
	
	/**
	 * Part of the extracted file name. Raising it makes the next call delete older copies and
	 * extract again.
	 */
	static int libVersion = 4;

    /**
     * Returns the extracted library for the device's CPU ABI, copying it from assets when absent,
     * e.g. "libxplode.armeabi-v7a.4.so". Returns null if the copy fails.
     */
    public static synchronized File getLibraryFile(Context context) {
		// check if we have the .so file already extracted
		File libFile = new File(CacheDirs.getFilesXplDir(context),
				"libxplode." + DeviceInfo.getInstance().getCpuAbi() + "." + libVersion + ".so");
		
		if (!libFile.exists()) {
			// delete the other versions
			File dir = CacheDirs.getFilesXplDir(context);
			
			// Removes every file starting with "libxplode", so only one extracted version stays in
			// the directory.
			for (File file : dir.listFiles()) {
				if (file.getName().startsWith("libxplode")) {
					file.delete();
				}
			}

			FileOutputStream fos = null;
			InputStream is = null;
			
			try {
				is = CacheDirs.openAsset(context, "xplode/libs/"
						+ DeviceInfo.getInstance().getCpuAbi() + "/libxplode.so");
				fos = new FileOutputStream(libFile);
				
				byte[] buf = new byte[8192];
				int count;
				
				while ((count = is.read(buf)) > 0) {
					fos.write(buf, 0, count);
				}
				
				fos.close();
				is.close();
			} catch (Exception e) {
				Logger.log("Failed to extract library!", e);
				// Without this delete, a partial file would pass the exists() check on the next
				// call and get loaded.
				libFile.delete();
				libFile = null;
			} finally {
				if (fos != null) {
					try { fos.close(); } catch (IOException e2) { }
				}
				if (is != null) {
					try { is.close(); } catch (IOException e2) { }
				}
			}
		}
		
		return libFile;
	}

    /**
     * Returns true once either the extracted copy or the library packaged with the app is loaded.
     * Returns false only when neither can be loaded. An error from System.load is not caught here.
     */
    synchronized static boolean loadNativeLibrary(Context context) {
        if (!loaded) {
			File libFile = getLibraryFile(context);

            if (libFile == null) {
				// fall back to the library bundled with the app
                try {
                    System.loadLibrary("xplode");
					Logger.log("Loaded natively attached libxplode.so.");
                } catch (UnsatisfiedLinkError ule) {
                    Logger.log("Xplode native acceleration library not available!", ule);
                    return false;
                }
			} else {
				System.load(libFile.getAbsolutePath());
			}

            loaded = true;
        }

        return true;
    }

    /**
     * Blurs the full height, rows 0 up to bm.getHeight(), with bias 0 and no colorize.
     */
    public static void blur(Context context, Bitmap bm, int radius) {
        blur(context, bm, 0, bm.getHeight(), radius, 0, false);
    }

    /***
     * Blurs a bitmap from startY to endY
     * @param bm Input/output bitmap.
     * @param startY Starting y offset, inclusive.
     * @param endY Ending y offset, exclusive.
     */
    public static void blur(Context context, Bitmap bm, int startY, int endY, int radius, int bias) {
        blur(context, bm, startY, endY, radius, bias, false);
    }

    /***
     * Blurs a bitmap from startY to endY
     * @param bm Input/output bitmap.
     * @param startY Starting y offset, inclusive.
     * @param endY Ending y offset, exclusive.
     */
    public static void blur(Context context, Bitmap bm, int startY, int endY, int radius, int bias, boolean colorize) {
		// Does nothing when the native library is unavailable.
		if (!loadNativeLibrary(context)) { return; }

        if (!bm.isMutable()) {
            throw new IllegalArgumentException("Blurred bitmap must be mutable!");
        }

        if (bm.getWidth() <= 1 || bm.getHeight() <= 1) {
            // image too small to blur
            return;
        }

        if (startY < 0 || startY >= bm.getHeight()) {
            throw new IllegalArgumentException("Starting Y for blurring is out of bounds.");
        } else if (endY != 0 && (endY < startY || endY > bm.getHeight())) {
            throw new IllegalArgumentException(
                    "Ending Y must be greater than starting Y and not greater than image height.");
        } else if (radius <= 0) {
			return;
		}

        // Bias is clamped to [-255, 255]; for example, 300 becomes 255 and -400 becomes -255.
        bip(bm, startY, endY, radius, Math.min(255, Math.max(-255, bias)), colorize);
	}
    
    private native static void bip(Bitmap bm, int startY, int endY,
                                   int radius, int bias, boolean colorize);
}
