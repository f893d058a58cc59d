/*
 * Lists HTTP verbs, each with a fixed integer code, and maps codes back to verbs through a table
 * filled once when the enum class loads.
 */
package app.network;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum HttpMethod {

//
// Types
//

Get(1),
Head(2),
Post(3),
Put(4),
Patch(5),
Delete(6);

//  
// Storage
//  

private static final Map<Integer,HttpMethod> CODES = new HashMap<Integer,HttpMethod>();
static {
	for (HttpMethod method : EnumSet.allOf(HttpMethod.class))
		CODES.put(method.getCode(), method);
	}

//
// Constructor
//

private final int code;

HttpMethod(int code) {
	this.code = code;
	}

//
// Properties
// 

public int getCode() { return this.code; }

/**
 * Returns null for any code other than 1 to 6.
 */
public static HttpMethod fromCode(int code) {
	return CODES.get(code);
	}
}
