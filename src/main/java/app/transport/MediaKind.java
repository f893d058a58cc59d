package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Represents the type of media exchanged through a stream.
 */
public enum MediaKind {
	/**
	 * Used for audio streams.
	 */
	Audio(1),

	/**
	 * Used for video streams.
	 */
	Video(2),

	/**
	 * Used for text streams.
	 */
	Text(3),

	/**
	 * Used for application-specific streams.
	 */
	Application(4),

	/**
	 * Used for message-based streams.
	 */
	Message(5)
	;

	private final int code;
	/**
	 * Code-to-constant lookup built once at class load; a duplicate code keeps the last-declared
	 * constant.
	 */
	private static final Map byCode = new HashMap();

	static {
		for (MediaKind item : EnumSet.allOf(MediaKind.class)) {
			byCode.put(item.getCode(), item);
		}
	}

	MediaKind(int code) {
	    this.code = code;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Finds a MediaKind for a specified code.
	 * @return The found MediaKind, or null if none was found.
	 */
	public static MediaKind fromCode(int code) {
	    // Codes outside 1 to 5 return null; callers must check before use.
	    return (MediaKind)byCode.get(code);
	}

}
