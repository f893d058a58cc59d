package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents a type of protocol to use.
 */
public enum ProtocolType {
	/**
	 * Enumeration constant that represents the Real-Time Transport Protocol (RTP).
	 */
	Rtp(1),

	/**
	 * Enumeration constant that represents the Stream Control Transmission Protocol (SCTP).
	 */
	Sctp(2)
	;

	private final int code;
	/**
	 * Filled in the static block below; codes must be unique or later constants overwrite earlier
	 * ones.
	 */
	private static final Map byCode = new HashMap();

	static {
		for (ProtocolType item : EnumSet.allOf(ProtocolType.class)) {
			byCode.put(item.getCode(), item);
		}
	}

	ProtocolType(int code) {
	    this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Finds a ProtocolType for a specified code.
	 * @return The found ProtocolType, or null if none was found.
	 */
	public static ProtocolType fromCode(int code) {
	    // Unknown codes, such as 0 or 3, return null rather than throwing.
	    return (ProtocolType)byCode.get(code);
	}

}
