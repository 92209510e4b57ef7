/*
 * Sorts media cache files newest first, reading the number before the first "#" in each name,
 * which MediaCache.createKey sets from System.nanoTime().
 */
package com.quaderia.sdk.internal.promo;

import java.io.File;
import java.util.Comparator;

class CacheFileAgeComparator implements Comparator {

	final MediaCache cache;
	
	CacheFileAgeComparator(MediaCache cache) {
		this.cache = cache;
	}
	
	@Override
	public int compare(Object a, Object b) {
				
		final File firstFile = (File) a;
		final File secondFile = (File) b;
		
		final String firstKey = firstFile.getName();
		final String secondKey = secondFile.getName();
		
		final String[] firstKeyParts = firstKey.split("#");
		final String[] secondKeyParts = secondKey.split("#");
		
		final long firstKeyTime = Long.parseLong(firstKeyParts[0]);
		final long secondKeyTime = Long.parseLong(secondKeyParts[0]);
		
		// Larger stamps sort earlier: "200#5" against "100#7" returns -1, so "200#5" comes first.
		if (firstKeyTime > secondKeyTime) {
			return - 1;
		}
		
		if (firstKeyTime < secondKeyTime) {
			return 1;
		}
		
		return 0;
	}

}
