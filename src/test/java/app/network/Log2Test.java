/*
 * Checks Log2, a static front that hands each call to a swappable backend, by capturing
 * ConsoleLogger output through a redirected System.out. restore runs after each test and puts back
 * the real stream and the default backend, because both are process-wide and would otherwise leak
 * into later tests. Each line is checked by its level prefix and message suffix, which skips the
 * timestamp between them.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.After;
import org.junit.Test;

public class Log2Test {

    private final PrintStream out = System.out;

    @After
    public void restore() {
        System.setOut(out);
        Log2.setBackend(null);
    }

    private String capture(Runnable logging) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Autoflush is on so that each println reaches the buffer before the buffer is read.
        System.setOut(new PrintStream(text, true));
        try {
            logging.run();
        } finally {
            System.setOut(out);
        }
        return text.toString();
    }

    @Test
    public void consoleLoggerWritesEachLevel() {
        Log2.setBackend(new ConsoleLogger(LogLevel.Debug));
        String text = capture(new Runnable() {
            public void run() {
                Log2.logDebug("d1");
                Log2.logTrace("t {0}", "x");
                Log2.logVerbose("v1");
                Log2.logInfo("i {0}", "y");
                // With an array argument, its elements fill {0} and {1} in turn.
                Log2.logWarn("w {0} {1}", new String[] { "a", "b" });
                Log2.logError("e1");
                Log2.logFatal("f1", new Exception("boom"));
            }
        });
        String[] lines = text.split("\n");
        assertTrue(lines[0].startsWith("DEBUG "));
        assertTrue(lines[0].endsWith(" d1"));
        // Trace lines come out with the DEBUG prefix.
        assertTrue(lines[1].startsWith("DEBUG ") && lines[1].endsWith(" t x"));
        assertTrue(lines[2].endsWith(" v1"));
        assertTrue(lines[3].startsWith("INFO ") && lines[3].endsWith(" i y"));
        assertTrue(lines[4].startsWith("WARN ") && lines[4].endsWith(" w a b"));
        assertTrue(lines[5].startsWith("ERROR ") && lines[5].endsWith(" e1"));
        assertTrue(lines[6].startsWith("FATAL ") && lines[6].endsWith(" f1"));
        // The exception given to logFatal is printed after the message, including its class and
        // text.
        assertTrue(text.contains("java.lang.Exception: boom"));
    }

    @Test
    public void levelsBelowTheMinimumAreDropped() {
        // With no level given, the minimum is Warn, so of these four calls only the warn call
        // prints.
        Log2.setBackend(new ConsoleLogger());
        assertFalse(Log2.isInfoEnabled());
        assertTrue(Log2.isWarnEnabled());
        String text = capture(new Runnable() {
            public void run() {
                Log2.logDebug("d");
                Log2.logTrace("t");
                Log2.logInfo("i");
                Log2.logWarn("w");
            }
        });
        assertEquals(1, text.split("\n").length);
        assertTrue(text.trim().endsWith(" w"));
    }

    @Test
    public void defaultBackendIsSilent() {
        // Setting null installs a NullReporter rather than leaving no backend, so logging calls
        // still work and print nothing.
        Log2.setBackend(null);
        assertTrue(Log2.getBackend() instanceof NullReporter);
        assertEquals("", capture(new Runnable() {
            public void run() {
                Log2.logFatal("f");
            }
        }));
    }

    @Test
    public void timestampIsPadded() {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Year 987 checks that the year is padded to four digits, and that single-digit month, day
        // and time fields are padded to two.
        calendar.set(987, java.util.Calendar.FEBRUARY, 3, 4, 5, 6);
        assertEquals("0987/02/03-04:05:06", AbstractLogger.formatTimestamp(calendar.getTime()));
    }
}
