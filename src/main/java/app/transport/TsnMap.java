/*
 * Wraps a TreeMap keyed by each chunk's own TSN; put replaces a stored chunk with the same TSN,
 * and keys copies the TSNs in ascending order into a new array.
 */
package app.transport;

import java.util.TreeMap;

/** DATA chunks keyed by TSN, in TSN order. */
class TsnMap {

	private final TreeMap<Long, DataChunk> chunks = new TreeMap<Long, DataChunk>();

	public DataChunk get(long tsn) { return chunks.get(tsn); }
	public void put(DataChunk chunk) { chunks.put(chunk.getTsn(), chunk); }
	public boolean contains(long tsn) { return chunks.containsKey(tsn); }
	public void remove(long tsn) { chunks.remove(tsn); }
	public int size() { return chunks.size(); }
	public void clear() { chunks.clear(); }
	/**
	 * Throws NoSuchElementException on an empty map.
	 */
	public long firstKey() { return chunks.firstKey(); }

	public long[] keys() {
		long[] keys = new long[chunks.size()];
		int i = 0;
		for (Long tsn : chunks.keySet()) keys[i++] = tsn;
		return keys;
	}
}
