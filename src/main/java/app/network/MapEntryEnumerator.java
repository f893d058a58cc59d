/*
 * Walks a HashMap's entries using a snapshot of its keys taken at construction; each step looks
 * the value up again, so a key removed since then yields a null value.
 */
package app.network;

import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.HashMap;

final class MapEntryEnumerator implements Enumeration {

final HashMap map;
Object[] keys;
int i = 0;

MapEntryEnumerator(HashMap map) {
	super();
	this.map = map;
	Object [] keys = map.keySet().toArray();
	this.keys = keys;
	}

@Override
public Object nextElement() {
	return nextEntry();
	}

@Override
public boolean hasMoreElements() {
	return i < this.keys.length;
	}

/**
 * Calling past the end throws ArrayIndexOutOfBoundsException, so check hasMoreElements first.
 */
public AbstractMap.SimpleEntry nextEntry() {
	Object x = this.keys[i++];
	return new AbstractMap.SimpleEntry(x, this.map.get(x));
	}

}
