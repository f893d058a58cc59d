/*
 * Converts between the server's date strings and display strings, works out ages and remaining
 * times, checks e-mail syntax, and logs the signing key hashes. Parsing goes through one private
 * helper that turns null or unparseable text into null, and the display converters then fall back
 * to returning the input text unchanged.
 */
package com.midatix.instamour.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date, e-mail and key-hash helpers. Server dates come as yyyy-MM-dd HH:mm:ss, birth dates as
 * yyyy-MM-dd. A date that does not parse gives null.
 */
public class GenericHelper {
    private static final String SERVER_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE = "yyyy-MM-dd";

    /**
     * Logs the key hash of the app's signing certificate, the value Facebook login is set up with.
     */
    public static void showHashKey(Context context) {
        try {
            // GET_SIGNATURES fills info.signatures with the app's signing certificates; each one
            // is hashed separately, so an app with several signers logs several lines.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null) {
                return;
            }
            for (Signature signature : info.signatures) {
                // "SHA" names SHA-1; the digest is Base64-encoded with NO_WRAP so the logged value
                // carries no line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static boolean validateEmail(String email) {
        // Null gives false instead of throwing; otherwise the whole text must match the platform's
        // e-mail pattern, not just contain an address.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Now as yyyyMMdd_HHmmss, for file names. */
    public static String getCurrentDateTime() {
        return format("yyyyMMdd_HHmmss", new Date());
    }

    public static String toMMDDYYYYHHMMSS(Date date) {
        return format("MM/dd/yyyy HH:mm:ss", date);
    }

    public static String toMMDDYYYYHHMMSS(String strServerDate) {
        Date date = toDate(strServerDate);
        // Text that is null or not in yyyy-MM-dd HH:mm:ss form comes back unchanged.
        return date == null ? strServerDate : toMMDDYYYYHHMMSS(date);
    }

    public static String toMMDDYYYY(String strServerDate) {
        // The date-time pattern is tried first and the bare date second, so both a full timestamp
        // and a yyyy-MM-dd birth date display as MM/dd/yyyy.
        Date date = toDate(strServerDate);
        if (date == null) {
            date = toDateFromYYYYMMDD(strServerDate);
        }
        return date == null ? strServerDate : format("MM/dd/yyyy", date);
    }

    public static Date toDateFromYYYYMMDD(String strDate) {
        return parse(SERVER_DATE, strDate);
    }

    public static Date toDate(String strServerDate) {
        return parse(SERVER_DATE_TIME, strServerDate);
    }

    /** Full years from the birth date to today. */
    public static int getAge(Date birthDate) {
        Calendar birth = Calendar.getInstance();
        birth.setTime(birthDate);
        Calendar today = Calendar.getInstance();
        // Year difference first, then the birth date is moved forward by that many years; if that
        // anniversary is still after today the birthday has not come yet this year and one year is
        // taken off, so a year difference of 30 with the birthday still ahead gives 29.
        int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        birth.add(Calendar.YEAR, age);
        if (today.before(birth)) {
            age--;
        }
        return age;
    }

    /** Time left until the given date, as "5h 20m left", or "Expired" once it has passed. */
    public static String getTimeDifference(Date expires) {
        // Integer division truncates toward zero, so 59 seconds left gives 0 minutes and
        // "Expired", and 320 minutes gives "5h 20m left".
        long minutes = (expires.getTime() - System.currentTimeMillis()) / 60000;
        if (minutes <= 0) {
            return "Expired";
        }
        return (minutes / 60) + "h " + (minutes % 60) + "m left";
    }

    private static String format(String pattern, Date date) {
        // Locale.US keeps digits and separators the same whatever the device locale; a new
        // formatter per call means no SimpleDateFormat instance, which is not thread-safe, is
        // shared between calls.
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Date parse(String pattern, String strDate) {
        if (strDate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(strDate);
        } catch (ParseException e) {
            return null;
        }
    }
}
