package com.quaderia.sdk.internal.promo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.quaderia.sdk.internal.PreferencesHolder;
import com.quaderia.sdk.internal.utils.CacheDirs;

import logging.core.Logger;

import java.io.File;
import java.util.Arrays;

/**
 * Singleton managing downloaded media files. Files are named "<nanoTime>#<hash>", and a downloaded
 * flag is kept in preferences under that hash.
 */
public class MediaCache {

	static MediaCache instance = new MediaCache();
	
	public static MediaCache getInstance() {
		return instance;
	}
	
	/**
	 * Example: nanoTime 123456789 with hash -42 gives "123456789#-42". The time prefix is what
	 * CacheFileAgeComparator sorts on.
	 */
	public String createKey(String url) {
		return System.nanoTime() + "#" + url.hashCode();
	}
	
	String findFileName(Context context, String cacheKey) {
		
		String[] fileNames = CacheDirs.getVideoCacheDir(context).list();
		
		for (String fileName : fileNames) {
			// Returns the first file whose name contains the key's hash anywhere, not only after
			// the '#'.
			if (fileName.contains(String.valueOf(cacheKey.hashCode()))) {
				return fileName;
			}
		}
		
		return null;
	}
	
	public boolean isMediaDownloaded(Context context, String cacheKey) {
		boolean result = false;
		
		if (!TextUtils.isEmpty(cacheKey)) {
			// The preference key is the hash of cacheKey, which matches the part after '#' in the
			// file name from getMediaFile.
			String hash = String.valueOf(cacheKey.hashCode());						
			result = PreferencesHolder.getPreferences(context).getBoolean(hash, false);
			
			/** 
			 * Cached media was deleted from storage. Remove cache entry.
			 */
			if (result) {
				// A set flag whose file no longer exists is cleared here. This also tidies up
				// flags left behind by clearCache, which deletes files only.
				if (findFileName(context, cacheKey) == null) {
					clearDownloadedFlag(context, hash);
					result = false;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * @param context Application context.
	 * @return Returns current cache size in bytes.
	 */
	public long getCacheSize(Context context) {
		
		long size = 0;
		
		for(File file : CacheDirs.getVideoCacheDir(context).listFiles()) {
	        size += file.length();
	    }
		
		return size;
	}
	
	/**
	 * @param context Application context.
	 * @return Returns maximum allowed cache size.
	 */
	public long getStorageLimit(Context context) {
		
		long size = 0;
		
		if (CacheDirs.isExternalStorageUsable(context)) {
			// Use a fixed value
			size = 50L * 1000000L;
		} else {
			// Size defined by total internal storage space
			StatFs stat = new StatFs(Environment.getRootDirectory().getAbsolutePath());
			
			long blocks = 0;
			long blockSize = 0;
			
			// From JELLY_BEAN_MR2 the long getters are used. Earlier versions use the int getters,
			// widened to long.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				blocks = getBlockCountLong(stat);
				blockSize = getBlockSizeLong(stat);
			} else {
				blocks = getBlockCount(stat);
				blockSize = getBlockSize(stat);
			}
			
			// Use an eighth of the total space
			size = (blocks * blockSize) / 8;				
		}
				
		return size;
	}
	
	/**
	 * Removes the oldest downloaded files from cache directory until current size is not
	 * greater than given cacheSize.
	 */
	public void trimCache(Context context, long cacheSize) {				
		trimCacheRecursive(context, cacheSize, 1);
	}
	
	/**
	 * fileIndex counts from the oldest end, starting at 1. Each call lists the files and measures
	 * the size again, and recursion depth can reach the number of files.
	 */
	void trimCacheRecursive(Context context, long cacheSize, int fileIndex) {
		
		long currentSize = getCacheSize(context);
		
		if (currentSize > cacheSize) {
			
			File[] files = listCachedFiles(context);

			if (fileIndex > files.length) {
				// already traversed all files
			} else if (files.length > 0){
				
				// files are ordered newest first so get the oldest one
				final int arrayIndex = files.length - fileIndex;
				
				final File file = files[arrayIndex];
				
				String key = extractFileKey(file.getName());
				
				boolean isDownloaded = PreferencesHolder.getPreferences(context).getBoolean(key, false);
				
				// Files without a downloaded flag are skipped rather than deleted. After a
				// deletion fileIndex stays the same, because the shorter list puts the next oldest
				// file at that position.
				if (isDownloaded) {
					// current file is downloaded - remove it
					clearDownloadedFlag(context, key);
					
					file.delete();
					
					Logger.debug("Removing media content with file name [" + file.getName() + "]");
					
				} else {
					// Otherwise advance one file.
					fileIndex++;
				}
				
				// trim recursive
				trimCacheRecursive(context, cacheSize, fileIndex);
			}						
		}
				
	}
	
	public String extractFileKey(String fileName) {
		
		String[] splitted = fileName.split("#");
		
		// Expects at least one '#' in the name, as produced by createKey.
		return splitted[1];
	}
	
	public void clearDownloadedFlag(Context context, String cacheKey) {
		
		Logger.debug("Clear media downloaded flag with key [" + cacheKey + "]");
		
        SharedPreferences preferences = PreferencesHolder.getPreferences(context);
        // commit writes synchronously, so the flag is gone before the caller goes on to delete or
        // check the file.
        preferences.edit().remove(cacheKey).commit();
        
	}
	
	public File getMediaFile(Context context, String cacheKey) {
		
		String fileName = findFileName(context, cacheKey);
		
		// When a new download is started there is no file.
		if (fileName == null) {
			// A new name gets a fresh timestamp, so a new download sorts as the newest file.
			fileName = createKey(cacheKey);
		}	
		
		return new File(CacheDirs.getVideoCacheDir(context), fileName);		
	}
	
	/**
	 * Lists cached files sorted by age (newest file first).
	 */
	public File[] listCachedFiles(Context context) {
		File[] files =  CacheDirs.getVideoCacheDir(context).listFiles();
		Arrays.sort(files, new CacheFileAgeComparator(this));
		return files;
	}
	
	public void clearCache(Context context) {
				
		File[] files =  CacheDirs.getVideoCacheDir(context).listFiles();
		
		if (files != null) {
			
			for (File file : files) {
				file.delete();
			}
			
		}
	}
	
	/**
	 * These wrappers keep version-specific StatFs calls behind TargetApi for the SDK_INT check in
	 * getStorageLimit.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	long getBlockCountLong(StatFs stat) {
		return stat.getBlockCountLong();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	long getBlockSizeLong(StatFs stat) {
		return stat.getBlockSizeLong();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	long getBlockCount(StatFs stat) {
		return stat.getBlockCount();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	long getBlockSize(StatFs stat) {
		return stat.getBlockSize();
	}
}
