/*
 * Formats dates as HTTP header strings with a literal GMT suffix and English day and month names,
 * fixed by Locale.US.
 */
package app.file.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Http Date Format
 *
 */
public class HttpDateUtil {

    public static final SimpleDateFormat httpDateFormat =
            new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);

    /**
     * format Date
     */
    public static String formatHttpDate(Date date) {
        // SimpleDateFormat is not thread-safe, so every use of the shared instance locks on it.
        synchronized (httpDateFormat) {
            return httpDateFormat.format(date);
        }
    }

    public static String formatHttpDateMillis(long timestamp) {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(timestamp);
        // The formatter below prints in the default time zone, so the zone and daylight-saving
        // offsets are subtracted to make its printed fields show GMT.
        int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -offset);
        Date date = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        return sdf.format(date);
    }

    /**
     * Shifts the current time by the local zone and daylight-saving offsets, giving a Date whose
     * local fields read as GMT.
     */
    public static Date currentAdjustedDate() {
        Locale loc = Locale.getDefault();

        Calendar cal = Calendar.getInstance(loc);
        int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        cal.add(Calendar.MILLISECOND, -offset);
        return cal.getTime();
    }

}
