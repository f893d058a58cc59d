/*
 * Static helpers over raw HashMap; most forward directly, while remove and getInto first check
 * containsKey so they can report whether the key was there.
 */
package app.network;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

public class MapUtil {

public static int size(HashMap map) {
	return map.size();
	}

public static HashMap asMap(HashMap map) {
	return map;
	}

public static Set keySet(HashMap map) {
	return map.keySet();
	}

public static Collection values(HashMap map) {
	return map.values();
	}

public static void put(HashMap map, Object key, Object value) {
	map.put(key, value);
	}

public static void set(HashMap map, Object key, Object value) {
	map.put(key, value);
	}

public static boolean remove(HashMap map, Object key) {
	if (!map.containsKey(key)) {
		return false;
		}
	map.remove(key);
	return true;
	}

/**
 * Leaves holder untouched when the key is absent; a key mapped to null still returns true and
 * stores null.
 */
public static boolean getInto(HashMap map, Object key, Holder holder) {
	if (!map.containsKey(key)) {
		return false;
		}
	holder.setValue(map.get(key));
	return true;
	}

/**
 * The enumerator works from the keys present at this call.
 */
public static Enumeration entries(HashMap map) {
	return new MapEntryEnumerator(map);
	}

public static Set keys(HashMap map) {
	return map.keySet();
	}

}
