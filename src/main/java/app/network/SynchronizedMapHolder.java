package app.network;

import java.util.HashMap;
import java.util.Set;

/**
 * Keeps a string-keyed map whose every access goes through a private lock object.
 */
public abstract class SynchronizedMapHolder extends TrackedModel {

private HashMap map;
private Object lock;

protected SynchronizedMapHolder() {
	super();
	map = new HashMap();
	lock = new Object();
	}

//  
// Operations
//  

public HashMap copyMap() {
	HashMap copy = new HashMap();
	synchronized (lock) {
		// Keys are treated as String; a non-String key throws ClassCastException here.
		for (String key : (Set<String>) MapUtil.keySet(map)) {
			MapUtil.asMap(copy).put(key, MapUtil.asMap(map).get(key));
			}
		}
	return copy;
	}

/**
 * Returns null both for a missing key and for a key stored with null.
 */
public Object get(String key) {
	synchronized (lock) {
		Holder holder = new Holder(null);
		boolean succeed = MapUtil.getInto(map, key, holder);
		Object value = holder.getValue();
		if (!succeed) {
			value = null;
			}
		return value;
		}
	}

/**
 * The copy is built outside the lock and only the reference swap is locked, so the caller's map is
 * never retained; null gives an empty map.
 */
public void setMap(HashMap map) {
	if (map == null) {
		map = new HashMap();
		}
	HashMap temp = new HashMap();
	for (String key : (Set<String>) MapUtil.keySet(map)) {
		MapUtil.asMap(temp).put(key, MapUtil.asMap(map).get(key));
		}
	synchronized (lock) {
		this.map = temp;
		}
	}

public void put(String key, Object value) {
	synchronized (lock) {
		MapUtil.asMap(map).put(key, value);
		}
	}

/** Removes a key-value pair from the map. The argument
 * specifies the key to remove. Returns true if a key-value
 * pair was removed, and false otherwise. */
public boolean remove(String key) {
	synchronized (lock) {
		return MapUtil.remove(map, key);
		}
	}

private Object state;

/**
 * The caller's state carried with a request or an event (used by app.transport).
 */
public Object getState() {
	return state;
	}

public void setState(Object value) {
	state = value;
	}

}
