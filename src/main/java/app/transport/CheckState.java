package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

enum CheckState {

	Running(1),

	Completed(2),

	Failed(3),

	Inactive(4),

	Completing(5);

	/**
	 * Maps codes 1 to 5 to their states. Any other code makes fromValue return null.
	 */
	private static final Map valuesByCode = new HashMap();

	static {for (CheckState value : EnumSet.allOf(CheckState.class)) {valuesByCode.put(value.getValue(), value); } }

	private final int value;
	CheckState(int value)
	{
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Gets the state for a value.
	 *
	 * @param code the value
	 * @return the state, or null if none has this value
	 */
	public static CheckState fromValue(int code)
	{
		return (CheckState)valuesByCode.get(code);
	}
}
