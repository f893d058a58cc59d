/*
 * Sends log output to Android's Logcat under a settable tag, mapping each LogLevel to the matching
 * android.util.Log call. The no-argument constructor hands Warn to setLevel as the minimum level.
 * The plain log(String) method prints to standard output instead of going to Logcat.
 */
package app.network;

import android.util.Log;

import java.util.Locale;

public class LogcatLogger extends AbstractLogger {

    private String tag = "fm";

    public LogcatLogger() {
        this(LogLevel.Warn);
    }

    public LogcatLogger(LogLevel minimumLevel) {

        this.setLevel(minimumLevel);
    }


    public String getTag() {
        return this.tag;
    }


    public void setTag(String value) {
        this.tag = value;
    }

    @Override
    public void log(String message) {
        System.out.println(message);
    }

    /**
     * Fatal shares Log.e with Error, and any level not listed here, including null, falls through
     * to Log.v.
     */
    @Override
    protected void write(LogLevel level, String message) {


        if (level == LogLevel.Debug) {

            Log.d(this.tag, message);
        } else if (level == LogLevel.Info) {

            Log.i(this.tag, message);
        } else if (level == LogLevel.Warn) {

            Log.w(this.tag, message);
        } else if (level == LogLevel.Error) {

            Log.e(this.tag, message);
        } else if (level == LogLevel.Fatal) {

            Log.e(this.tag, message);
        } else {

            Log.v(this.tag, message);
        }
    }

    /**
     * Appends the exception's message after one space: message "send failed" with exception
     * message "timeout" logs "send failed timeout". A null exception message prints as the word
     * null, and no stack trace is written.
     */
    @Override
    protected void writeWithException(LogLevel level, String message, Exception exception) {


        if (level == LogLevel.Debug) {

            Log.d(this.tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else if (level == LogLevel.Info) {

            Log.i(this.tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else if (level == LogLevel.Warn) {

            Log.w(this.tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else if (level == LogLevel.Error) {

            Log.e(this.tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else if (level == LogLevel.Fatal) {

            Log.e(this.tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        } else {

            Log.v(this.tag, String.format(Locale.getDefault(), "%s %s", message, exception.getMessage()));
        }
    }
}
