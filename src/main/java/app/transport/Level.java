/*
 * Names three levels with integer codes and looks them up by code through a map built once when
 * the enum loads.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** 级别枚举 —— Basic / Extended / Default 及其数值代码。 */
public enum Level
{
	Basic(0x00000001),
	Extended(0x00000002),
	/**
	 * Default shares code 2 with Extended. The static loop runs in declaration order, so Default
	 * overwrites Extended in the map and fromCode(2) returns Default.
	 */
	Default(0x00000002);
	
	private final int code;
	private Level(int code)
	{
		this.code = code;
	}
	public int getCode()
	{
		return code;
	}
	
	private static final Map byCode = new HashMap();
	
	static
	{
		for ( Level s : EnumSet.allOf(Level.class))
			byCode.put(s.getCode(), s); 
	}
	
	/**
	 * Returns null for a code with no entry, for example 3.
	 */
	public static Level fromCode(int code)
	{
		return (Level)byCode.get(code);
	}
}
