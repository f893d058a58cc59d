/*
 * Logs an unhandled exception from user code as fatal, then passes a report, with the exception
 * message appended, to a background task.
 */
package app.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExceptionReporter {
    public static void report(Exception e, String state) {

        String message = "An exception in user code (" + state + ") was unhandled.";

        Log2.logFatal(message, e);

        message += " (" + e.getMessage() + ")";

        // Each call builds its own one-thread executor, so the report runs off the caller's thread
        // and report returns without waiting for it.
        ExecutorService _dispatch = Executors.newFixedThreadPool(1);

        ExceptionReportTask reportTask = new ExceptionReportTask(message, e);

        _dispatch.submit(reportTask);
        // let the worker thread end once the report task has run
        _dispatch.shutdown();
    }
}
