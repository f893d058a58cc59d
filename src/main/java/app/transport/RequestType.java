/*
 * Maps three request types to the integer codes 1 to 3 and back. fromCode looks the code up in a
 * map filled once when the enum loads and returns null for any other code, such as 0.
 */
package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/** 请求类型枚举 —— Allocate / CreatePermission / Refresh 及其数值代码。 */
public enum RequestType
{
	Allocate(0x0001), 
	CreatePermission(0x0002), 
	Refresh(0x0003);
	
	private final int code;
	private RequestType(int code) 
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
		for ( RequestType r : EnumSet.allOf(RequestType.class))
			byCode.put(r.getCode(), r); 
	}
	
	public static RequestType fromCode(int code)
	{
		return (RequestType)byCode.get(code);
	}
}
