/*
 * Date helpers built on the legacy java.util.Date API, whose year is offset by 1900 and whose
 * month is zero-based. These helpers take and return calendar years and 1-based months, in local
 * time.
 */
package app.network;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    /**
     * Milliseconds of midnight at the start of year 1, in local time. It is computed once and
     * stays 0 if that computation fails.
     */
    private static long epoch;

    static {
        try
        {
            epoch = makeDate(1, 1, 1, 0, 0, 0).getTime();
        } catch (Exception e)
        {
        }
    }

    public static Date makeDate(int year, int month, int dayOfMonth, int hour, int minute, int second) {
        return new Date(year - 1900, month - 1, dayOfMonth, hour, minute, second);
    }

    public static Date now() {
        return new Date();
    }

    public static Date currentDate() {
        return new Date();
    }

    public static long toTicks(Date dateTime) {
        // Converts to 100-nanosecond units counted from the start of year 1: milliseconds since
        // that point times 10000, so 1 ms past it gives 10000.
        return (long)((dateTime.getTime() - epoch) * 10000.0);
    }

    public static Date copyDate(Date value) {
        return new Date(value.getTime());
    }

    public static String format(Date date, String format, FormatProvider formatProvider) {
        // Quotes a literal T so SimpleDateFormat does not read it as a pattern letter, and maps f
        // to S for fractional-second digits.
        format = format.replace("T", "'T'").replace("f", "S");

        String result = new SimpleDateFormat(format).format(date);

        // The formatted text is cut to at most 22 characters.
        result = result.substring(0, Math.min(22, result.length()));

        result = result.replace("'T'", "T");

        return result;
    }

    /**
     * Returns the full year, and getMonth is 1-based.
     */
    public static int getYear(Date dateTime) {
        return dateTime.getYear() + 1900;
    }

    public static int getMonth(Date dateTime) {
        return dateTime.getMonth() + 1;
    }

    public static int getDayOfMonth(Date dateTime) {
        return dateTime.getDate();
    }

    public static int getHours(Date dateTime) {
        return dateTime.getHours();
    }

    public static int getMinutes(Date dateTime) {
        return dateTime.getMinutes();
    }

    public static int getSeconds(Date dateTime) {
        return dateTime.getSeconds();
    }

    public static Date addSeconds(Date dateTime, double value) {
        // The cast truncates to whole milliseconds; for example, 1.0009 seconds adds 1000 ms.
        return new Date(dateTime.getTime() + (long) (1000.0 * value));
    }

    public static Date addMilliseconds(Date dateTime, double value) {
        return new Date(dateTime.getTime() + (long) (1.0 * value));
    }

}
