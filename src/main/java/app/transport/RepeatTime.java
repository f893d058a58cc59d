/*
 * Parses and writes an SDP repeat-times line as an interval, a duration and zero or more offsets,
 * keeping each as a long.
 */
package app.transport;

import app.network.IntParser;
import app.network.LongFormatter;
import app.network.StringUtils;

/** An SDP repeat times line: "r=<repeat interval> <active duration> <offsets from start time>", in seconds. */
public class RepeatTime {

	private long interval;
	private long duration;
	private long[] offsets;

	public RepeatTime(long interval, long duration, long[] offsets) {
		this.interval = interval;
		this.duration = duration;
		this.offsets = offsets;
	}

	public long getInterval() { return interval; }
	public long getDuration() { return duration; }
	/**
	 * This returns the stored array itself, so changing its contents also changes what toString
	 * writes.
	 */
	public long[] getOffsets() { return offsets; }

	public static RepeatTime parse(String line) {
		// substring(2) drops the "r=" prefix. The first two parts are the interval and duration,
		// and every later part becomes an offset.
		String[] parts = StringUtils.split(line.substring(2), new char[]{});
		long[] offsets = new long[Math.max(0, parts.length - 2)];
		for (int i = 0; i < offsets.length; i++) offsets[i] = IntParser.parseLong(parts[i + 2]);
		return new RepeatTime(IntParser.parseLong(parts[0]), IntParser.parseLong(parts[1]), offsets);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("r=");
		sb.append(LongFormatter.format(Long.valueOf(interval))).append(' ').append(LongFormatter.format(Long.valueOf(duration)));
		for (long offset : offsets) sb.append(' ').append(LongFormatter.format(Long.valueOf(offset)));
		return sb.toString();
	}
}
