/*
 * Casts an object to the given class, returning null instead of throwing when the cast fails.
 */
package app.network;

public class CastUtil extends Object {

@SuppressWarnings({ "rawtypes", "unchecked" })
public static Object castOrNull(Object object, Class type) {
	Object dst = null;
	try {
		dst = type.cast(object);
		}
	catch (Exception ignore) {
		// do nothing
		}
	return dst;
	}
public CastUtil() {
	super();
	}
}
