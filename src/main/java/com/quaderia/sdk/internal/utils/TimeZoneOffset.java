/*
 * Reports the default time zone's current UTC offset in hours, daylight saving included, as signed
 * text with one decimal.
 */
package com.quaderia.sdk.internal.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeZoneOffset {
    
    private static DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols(Locale.ENGLISH);
    private static DecimalFormat offsetFormat = new DecimalFormat("+#0.0;-#0.0", formatSymbols);
    private static TimeZone timeZone = TimeZone.getDefault();
    
    public static String getOffsetHours() {
        Date now = new Date();
        // For example, 19800000 ms divided by 3600000 gives 5.5, formatted as "+5.5"; the zone is
        // read once, when the class loads.
        float timeOffset = (float) timeZone.getOffset(now.getTime()) / 3600000;
        return offsetFormat.format(timeOffset);
      }

}
