/*
 * Three codec roles with distinct power-of-two codes 1, 2 and 4, plus a lookup from a code back to
 * its role.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum CodecType
{
	Encoder(1), Decoder(2), Packetizer(4);

	private final int code;

	CodecType(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return code;

	}

	private static final Map<Integer, CodecType> codesByValue = new HashMap<Integer, CodecType>();

	/**
	 * Filled once at class load, with one entry for each constant.
	 */
	static
	{
		for (CodecType type : EnumSet.allOf(CodecType.class))
		{
			codesByValue.put(type.getCode(), type);
		}

	}

	/**
	 * Only exact codes match, so 3 or any other unlisted code gives null.
	 */
	public static CodecType fromCode(int code)
	{
		return codesByValue.get(code);

	}

}
