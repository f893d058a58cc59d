/*
 * Pairs a text label with a long value, parsed from SDP text and printed back as label, colon and
 * value.
 */
package app.transport;

import app.network.IntParser;
import app.network.LongFormatter;
import app.network.TextUtil;
import app.network.StringUtils;

public class LabeledValue {
	private long value;
	private String label;

	public long getValue() {
		return value;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Drops the first two characters, splits the rest, and takes part 0 as the label and part 1 as
	 * the number; input shorter than two characters, or fewer than two parts, throws.
	 */
	public static LabeledValue parse(String sdp) {
		String remainder = sdp.substring(2);
		String[] parts = StringUtils.split(remainder, new char[] {});
		String label = parts[0];
		String valueString = parts[1];
		return new LabeledValue(label, IntParser.parseLong(valueString));
	}

	public LabeledValue(String label, long value) {
		super();
		this.setLabel(label);
		this.setValue(value);
	}

	private void setValue(long value) {
		this.value = value;
	}

	private void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The leading append adds nothing, so the output starts directly with the label.
		TextUtil.append(sb, "");
		TextUtil.append(sb, this.getLabel());
		TextUtil.append(sb, ":");
		TextUtil.append(sb, LongFormatter.format(this.getValue()));
		return sb.toString();
	}
}
