/*
 * Provides a static logging front end that forwards every call to one shared AbstractLogger
 * backend. The backend is created on first use and is a NullReporter by default. setBackend
 * replaces it, and passing null restores the default instead of storing null, so getBackend cannot
 * return null. The format overloads pass their String array through to the backend's matching
 * format method.
 */
package app.network;

public class Log2 {

	public static boolean isDebugEnabled() {
		return getBackend().isDebugEnabled();
	}

	public static boolean isInfoEnabled() {
		return getBackend().isInfoEnabled();
	}

	public static boolean isWarnEnabled() {
		return getBackend().isWarnEnabled();
	}

	public static boolean isErrorEnabled() {
		return getBackend().isErrorEnabled();
	}

	public static boolean isFatalEnabled() {
		return getBackend().isFatalEnabled();
	}

	public static void logDebug(String message) {
		getBackend().debug(message);
	}

	public static void logInfo(String message) {
		getBackend().info(message);
	}

	public static void logWarn(String message) {
		getBackend().warn(message);
	}

	public static void logError(String message) {
		getBackend().error(message);
	}

	/** Verbose and trace messages go to the debug level. */
	public static void logVerbose(String message) {
		getBackend().debug(message);
	}

	public static void logTrace(String message) {
		getBackend().debug(message);
	}

	public static void logTrace(String format, String[] arguments) {
		getBackend().debugFormat(format, arguments);
	}

	/**
	 * The fine level goes to the backend's plain log method rather than to one of its named
	 * levels.
	 */
	public static void logFine(String message) {
		getBackend().log(message);
	}

	public static void logFatal(String message) {
		getBackend().fatal(message);
	}

	public static void logError(String format, Exception exception) {
		getBackend().errorWithException(format, exception);
	}

	public static void logError(String format, String[] arguments) {
		getBackend().errorFormat(format, arguments);
	}

	public static void logInfo(String format, Exception exception) {
		getBackend().infoWithException(format, exception);
	}

	public static void logInfo(String format, String[] arguments) {
		getBackend().infoFormat(format, arguments);
	}

	public static void logWarn(String format, Exception exception) {
		getBackend().warnWithException(format, exception);
	}

	public static void logWarn(String format, String[] arguments) {
		getBackend().warnFormat(format, arguments);
	}

	public static void logDebug(String format, Exception exception) {
		getBackend().debugWithException(format, exception);
	}

	public static void logDebug(String format, String[] arguments) {
		getBackend().debugFormat(format, arguments);
	}

	public static void logFatal(String format, Exception exception) {
		getBackend().fatalWithException(format, exception);
	}

	public static void logFatal(String format, String[] arguments) {
		getBackend().fatalFormat(format, arguments);
	}

	public static void logFine(String format, String[] arguments) {
		getBackend().logFormat(format, arguments);
	}

	/**
	 * The single-argument forms wrap the string in a one-element array and call the array
	 * overload.
	 */
	public static void logError(String format, String argument) {
		logError(format, new String[] { argument });
	}

	public static void logInfo(String format, String argument) {
		logInfo(format, new String[] { argument });
	}

	/**
	 * Trace calls that carry an exception go to the debug level, like the other trace calls.
	 */
	public static void logTrace(String format, Exception exception) {
		getBackend().debugWithException(format, exception);
	}

	/**
	 * traceFormat and errorFormat only forward to the array overloads of logTrace and logError.
	 */
	public static void traceFormat(String format, String[] arguments) {
		logTrace(format, arguments);
	}

	public static void logTrace(String format, String argument) {
		logTrace(format, new String[] { argument });
	}

	public static void logVerbose(String format, String[] arguments) {
		getBackend().debugFormat(format, arguments);
	}

	public static void errorFormat(String format, String[] arguments) {
		logError(format, arguments);
	}

	/**
	 * Shared by every caller, and stays null until getBackend or setBackend first assigns it.
	 */
	private static AbstractLogger backend;

	public static AbstractLogger getBackend() {
		// Because creation is lazy, a backend set before the first log call is used from the
		// start, and no default is built in that case.
		if (backend == null) {
			backend = createBackend();
		}

		return backend;
	}

	public static void setBackend(AbstractLogger value) {
		if (value == null) {
			backend = createBackend();
		} else {
			backend = value;
		}
	}

	/**
	 * Supplies the default backend, a NullReporter.
	 */
	private static AbstractLogger createBackend() {
		return new NullReporter();
	}
}
