package app.network;

/**
 * Hands one unhandled exception report to the error output.
 */
public class ExceptionReportTask implements Runnable {

    private final String message;
    private final Exception exception;

    public ExceptionReportTask(String message, Exception exception) {
        this.message = message;
        this.exception = exception;
    }

    public void run() {
        System.err.println(message);
        exception.printStackTrace();
    }
}
