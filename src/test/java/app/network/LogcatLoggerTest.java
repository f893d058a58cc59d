/*
 * Runs under Robolectric, whose ShadowLog records android.util.Log calls, to check that
 * LogcatLogger sends each Log2 level to logcat under the tag fm. ShadowLog is cleared first so
 * that output from earlier tests is not counted.
 */
package app.network;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogcatLoggerTest {

    @After
    public void restore() {
        Log2.setBackend(null);
    }

    @Test
    public void eachLevelGoesToLogcatUnderTagFm() {
        ShadowLog.clear();
        Log2.setBackend(new LogcatLogger(LogLevel.Debug));
        Log2.logDebug("d");
        Log2.logTrace("t");
        Log2.logInfo("i");
        Log2.logWarn("w {0}", new String[] { "x" });
        Log2.logError("e", new Exception("boom"));
        Log2.logFatal("f");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("fm");
        // Trace maps to DEBUG and fatal to ERROR; the error entry has the exception text appended
        // after a space.
        int[] types = { Log.DEBUG, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ERROR };
        String[] messages = { "d", "t", "i", "w x", "e boom", "f" };
        assertEquals(types.length, logs.size());
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], logs.get(i).type);
            assertEquals(messages[i], logs.get(i).msg);
        }
    }

    @Test
    public void defaultMinimumIsWarn() {
        ShadowLog.clear();
        // Built without a level, the logger drops info and keeps warn.
        Log2.setBackend(new LogcatLogger());
        Log2.logInfo("i");
        Log2.logWarn("w");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("fm");
        assertEquals(1, logs.size());
        assertEquals("w", logs.get(0).msg);
    }
}
