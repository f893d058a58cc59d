/*
 * Base logger that filters messages by level and passes each accepted one to a subclass. Every
 * level method goes through emit or emitWithException, which ask isEnabled and then call the
 * abstract write or writeWithException, discarding anything those throw so logging never breaks
 * the caller. The Format variants first build the text with StringUtils.format and drop the
 * message if that fails. Static helpers build a five-character level label and a zero-padded
 * timestamp.
 */
package app.network;

import java.util.Date;

public abstract class AbstractLogger extends Object {

/**
 * Checks the level before calling the subclass, so a disabled level costs one comparison; any
 * exception from the writer is discarded.
 */
private void emitWithException(LogLevel level, String text, Exception ex) {
	if (isEnabled(level)) {
		try {
			writeWithException(level, text, ex);
			}
		catch (Exception ignore) {
			}
		}
	}

private void emit(LogLevel level, String text) {
	if (isEnabled(level)) {
		try {
			write(level, text);
			}
		catch (Exception ignore) {
			}
		}
	}

public void debug(String text) {
	emit(LogLevel.Debug, text);
	}

public void debugWithException(String text, Exception ex) {
	emitWithException(LogLevel.Debug, text, ex);
	}

/**
 * Formatting errors and anything else thrown by debug are swallowed here, so a bad pattern or
 * argument count loses the message without a trace.
 */
public void debugFormat(String fmt, String[] args) {
	try {
		this.debug(StringUtils.format(fmt, (Object[]) args));
		}
	catch (Exception ignore) {
		// ignore formatting errors
		}
	}

public void error(String text) {
	emit(LogLevel.Error, text);
	}

public void errorWithException(String text, Exception ex) {
	emitWithException(LogLevel.Error, text, ex);
	}

public void errorFormat(String fmt, String[] args) {
	try {
		this.error(StringUtils.format(fmt, (Object[]) args));
		}
	catch (Exception ignore) {
		// ignore formatting errors
		}
	}

public void fatalWithException(String text, Exception ex) {
	emitWithException(LogLevel.Fatal, text, ex);
	}

public void fatal(String text) {
	emit(LogLevel.Fatal, text);
	}

public void fatalFormat(String fmt, String[] args) {
	try {
		this.fatal(StringUtils.format(fmt, (Object[]) args));
		}
	catch (Exception ignore) {
		// ignore formatting errors
		}
	}

/**
 * Unlike the other Format methods this calls the abstract log, which is not passed through
 * isEnabled here, so any level filtering is up to the subclass.
 */
public void logFormat(String fmt, String[] args) {
	try {
		this.log(StringUtils.format(fmt, (Object[]) args));
		}
	catch (Exception ignore) {
		// ignore formatting errors
		}
	}

public boolean isDebugEnabled() {
	return isEnabled(LogLevel.Debug);
	}

public boolean isErrorEnabled() {
	return isEnabled(LogLevel.Error);
	}

public boolean isFatalEnabled() {
	return isEnabled(LogLevel.Fatal);
	}

public boolean isInfoEnabled() {
	return isEnabled(LogLevel.Info);
	}

public boolean isWarnEnabled() {
	return isEnabled(LogLevel.Warn);
	}

// 
// Level
// 

private LogLevel level;
public LogLevel getLevel() { return level; }

/**
 * Gives the padded level name and, with includeDate, appends a space and the current time from
 * formatTimestamp.
 */
public static String formatLevel(LogLevel level, boolean includeDate) {
	String t = levelName(level);
	if (includeDate) {
		t = StringUtils.format("{0} {1}", t, formatTimestamp(DateUtils.currentDate()));
		}
	return t;
	}

/**
 * Names are padded to five characters so log columns line up; a null or unlisted level gives five
 * question marks.
 */
public static String levelName(LogLevel level) {
	String name;
	if (level == LogLevel.Debug)
		name = "DEBUG";
	else if (level == LogLevel.Info)
		name = "INFO ";
	else if (level == LogLevel.Warn)
		name = "WARN ";
	else if (level == LogLevel.Error)
		name = "ERROR";
	else if (level == LogLevel.Fatal)
		name = "FATAL";
	else if (level == LogLevel.None)
		name = "NONE ";
	else
		name = "?????";
	return name;
	}

/**
 * Pads year to four digits and the other fields to two with leading zeros, then joins them as
 * year/month/day-hours:minutes:seconds; an hours value of 9 becomes 09.
 */
public static String formatTimestamp(Date date) {
	String year = Integers.format(DateUtils.getYear(date));
	String month = Integers.format(DateUtils.getMonth(date));
	String day = Integers.format(DateUtils.getDayOfMonth(date));
	String hours = Integers.format(DateUtils.getHours(date));
	String minutes = Integers.format(DateUtils.getMinutes(date));
	String seconds = Integers.format(DateUtils.getSeconds(date));
	while (StringUtils.length(year) < 4) {
		year = StringUtils.concat("0", year);
		}
	while (StringUtils.length(month) < 2) {
		month = StringUtils.concat("0", month);
		}
	while (StringUtils.length(day) < 2) {
		day = StringUtils.concat("0", day);
		}
	while (StringUtils.length(hours) < 2) {
		hours = StringUtils.concat("0", hours);
		}
	while (StringUtils.length(minutes) < 2) {
		minutes = StringUtils.concat("0", minutes);
		}
	while (StringUtils.length(seconds) < 2) {
		seconds = StringUtils.concat("0", seconds);
		}
	return StringUtils.format("{0}/{1}/{2}-{3}:{4}:{5}", new Object[] { year, month, day, hours, minutes, seconds });
	}

public void info(String text) {
	emit(LogLevel.Info, text);
	}

public void infoWithException(String text, Exception ex) {
	emitWithException(LogLevel.Info, text, ex);
	}

public void infoFormat(String fmt, String[] args) {
	try {
		this.info(StringUtils.format(fmt, (Object[]) args));
		}
	catch (Exception ignore) {
		// ignore formatting errors
		}
	}

/**
 * A level passes when its value is at or above the configured level's value, so the order of
 * LogLevel values decides what gets through.
 */
protected boolean isEnabled(LogLevel level) {
	return level.getValue() >= this.getLevel().getValue();
	}

// 
// Constructor
// 

public AbstractLogger() {
	super();
	// The starting threshold; how much it lets through depends on the value LogLevel gives None.
	setLevel(LogLevel.None);
	}

//  
// Setters
//  

public void setLevel(LogLevel level) { this.level = level; }

// 
// Warn
// 

public void warnWithException(String text, Exception ex) {
	emitWithException(LogLevel.Warn, text, ex);
	}

public void warn(String text) {
	emit(LogLevel.Warn, text);
	}

public void warnFormat(String fmt, String[] args) {
	try {
		this.warn(StringUtils.format(fmt, (Object[]) args));
		}
	catch (java.lang.Exception ignore) {
		// ignore formatting errors
		}
	}

/**
 * Called only for enabled levels, and anything it throws never reaches the caller.
 */
protected abstract void writeWithException(LogLevel level, String text, Exception ex);

protected abstract void write(LogLevel level, String text);

public abstract void log(String text);
}
