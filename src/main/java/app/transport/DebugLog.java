package app.transport;

import com.adobe.fre.FREContext;

import app.network.AbstractLogger;
import app.network.Log2;
import app.network.LogLevel;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

// Provides an ActionScript logger.
public class DebugLog extends AbstractLogger {
    // Current FRE contexts.
    private static List contexts;

    // A shared lock.
    private static Object contextLock;

    // Constructor.
    private DebugLog(LogLevel level) {
        setLevel(level);
    }

    // Performs static initialization.
    static {
        // Runs once, when the class loads. It installs this class as the Log2 backend at Debug
        // level.
        Log2.setBackend(new DebugLog(LogLevel.Debug));
        contexts = new ArrayList();
        contextLock = new Object();
    }

    // Gets the current logging context.
    // Returns: The current logging context, which can be null.
    private static FREContext currentContext() {
        synchronized (contextLock) {
            FREContext result;
            // Only the earliest added context that is still registered receives output. Later
            // contexts get nothing until the ones before them are removed.
            if (contexts.size() > 0) {
                result = (FREContext) contexts.get(0);
            }
            else {
                result = null;
            }
            return result;
        }
    }

    // Adds a context.
    // c: The instance to add.
    public static void addContext(FREContext c) {
        synchronized (contextLock) {
            // A context added twice is listed twice, and each removeContext call drops only one
            // occurrence.
            contexts.add(c);
        }
    }

    // Removes a context.
    // c: The instance to remove.
    public static void removeContext(FREContext c) {
        synchronized (contextLock) {
            contexts.remove(c);
        }
    }

    // Writes to the log.
    @Override
    protected void write(LogLevel level, String text) {
        synchronized (contextLock) {
            FREContext context = currentContext();
            // With no registered context the message is dropped.
            if (context != null) {
                // Sends "level|text". For example, a level value of 3 with the text "ready"
                // becomes "3|ready".
                context.dispatchStatusEventAsync(
                    "log",
                    String.format(
                        "%d|%s",
                        level.getValue(),
                        text
                        )
                    );
            }
        }
    }

    // Writes to the log.
    @Override
    protected void writeWithException(LogLevel level, String text, Exception e) {
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        e.printStackTrace(printer);
        // The stack trace is appended after a newline, and the result goes through write, so it
        // still carries the level prefix.
        write(level, String.format("%s\n%s", text, writer.toString()));
    }

    // Writes to the log without literal formatting.
    // text: The text to write.
    @Override
    public void log(String text) {
        synchronized (contextLock) {
            FREContext context = currentContext();
            if (context != null) {
                // Unlike write, this sends the raw text under "writeLine" with no level prefix.
                context.dispatchStatusEventAsync("writeLine", text);
            }
        }
    }

}
