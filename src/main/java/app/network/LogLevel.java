/*
 * Defines log severities numbered 1 (Debug) to 6 (None). fromValue maps a number back to its level
 * through a map filled once, and returns null for any number outside 1 to 6.
 */
package app.network;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LogLevel {
	Debug(1),
	Info(2),
	Warn(3),
	Error(4),
	Fatal(5),
	None(6);

	private static final Map byValue = new HashMap();
	static {
		for (LogLevel s : EnumSet.allOf(LogLevel.class))
			byValue.put(s.getValue(), s);
	}

	private final int value;

	LogLevel(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static LogLevel fromValue(int value) {
		return (LogLevel) byValue.get(value);
	}
}
