package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** Role played by this Agent.*/
enum IceRole {

	/** The agent is controlling. */
	Controlling(1),

	/** The agent is controlled. */
	Controlled(2);

	/**
	 * Reverse lookup from numeric code to role, filled once at class initialization. A duplicate
	 * code would overwrite the earlier entry.
	 */
	private static final Map valuesByCode = new HashMap();

	static {for (IceRole value : EnumSet.allOf(IceRole.class)) {valuesByCode.put(value.getValue(), value); } }

	private final int value;
	IceRole(int value)
	{
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Gets the role for a value.
	 *
	 * @param code the value
	 * @return the role, or null if none has this value
	 */
	public static IceRole fromValue(int code)
	{
		return (IceRole)valuesByCode.get(code);
	}
}
