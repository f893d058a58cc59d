/*
 * Growable list of primitive floats backed by an array that doubles as needed, with size counting
 * the used slots. Public add, insert and remove methods call private helpers that shift elements
 * with System.arraycopy; they catch any exception and report it through Log2.logFatal instead of
 * throwing, so a bad index is logged rather than raised.
 */
package app.network;

import java.util.Arrays;

public class FloatList extends Object {

public void add(float item) {
	try {
		this.append(item);
		}
	catch (java.lang.Exception ex) {
		Log2.logFatal("Could not add(float).", ex);
		}
	}

public void addRange(float[] items) {
	if (items == null) return;
	try {
		this.appendRange(items, items.length);
		}
	catch (java.lang.Exception ex) {
		Log2.logFatal("Could not addRange(float[]).", ex);
		}
	}

public void addAll(FloatList items) {
	if (items == null) return;
	try {
		// Reads the other list's array and size directly; if this list is empty it takes that
		// array itself rather than a copy.
		this.appendRange(items.values, items.size);
		}
	catch (java.lang.Exception ex) {
		Log2.logFatal("Could not addRange(FloatCollection).", ex);
		}
	}

public FloatList(float[] items) {
	super();
	this.addRange(items);
	}

private float[] values;
private int size;
/**
 * Returns 0 when there is no array yet or the index is at or past the array's end.
 */
public float get(int index) {
	if (values == null || index >= values.length)
		return (float) 0;
	return values[index];
	}

public int getSize() { return size; }

public float[] subArray(int index, int count) {
	return Arrays.copyOfRange(values, index, index + count);
	}

public void insertRange(int index, float[] items) {
	if (items == null) return;
	try {
		this.insertRangeUnchecked(items, items.length, index);
		}
	catch (java.lang.Exception ex) {
		Log2.logFatal("Could not insertRange(int,float[]).", ex);
		}
	}

public void insertAll(int index, FloatList items) {
	if (items == null) return;
	try {
		this.insertRangeUnchecked(items.values, items.size, index);
		}
	catch (java.lang.Exception ex) {
		Log2.logFatal("Could not insertRange(int,FloatCollection).", ex);
		}
	}

public void removeRange(int index, int count) {
	try {
		this.deleteRange(count, index);
		}
	catch (java.lang.Exception ex) {
		Log2.logFatal("Could not removeRange(int,int).", ex);
		}
	}

public FloatList() {
	super();
	}

/**
 * When the array is exactly full the internal array itself is returned, so writes to the result
 * change the list; otherwise a trimmed copy.
 */
public float[] toArray() {
	if (values == null)
		return new float[0];
	if (values.length == this.size)
		return values;
	return subArray(0, this.size);
	}

private void append(float value) {
	if (values == null) {
		values = new float[4];
		values[0] = value;
		this.size = 1;
		}
	else {
		final int sizeMinCapacity = (size + 1);
		if (sizeMinCapacity > values.length) {
			float[] temp = grow(sizeMinCapacity);
			System.arraycopy(values,0, temp,0, values.length);
			values = temp;
			}
		values[size] = value;
		size++;
		}
	}

/**
 * An empty list adopts the caller's array as its storage without copying it.
 */
private void appendRange(float[] items, int count) {
	if (items == null) return;
	if (values == null) {
		values = items;
		size = count;
		}
	else {
		final int sizeMinCapacity = (size + count);
		if (sizeMinCapacity > values.length) {
			float[] temp = grow(sizeMinCapacity);
			System.arraycopy(values,0, temp,0, values.length);
			values = temp;
			}
		System.arraycopy(items,0, values,size, count);
		size += count;
		}
	}

/**
 * Opens a gap of count slots at index by moving the last size - index elements right; for example
 * [a,b,c] in four slots, inserting [x,y] at 1, needs 5, grows to 8 and gives [a,x,y,b,c]. On an
 * empty list index is ignored.
 */
private void insertRangeUnchecked(float[] items, int count, int index) {
	if (items == null) return;
	if (values == null) {
		values = items;
		size = count;
		}
	else {
		final int last = (size - index);
		final int sizeMinCapacity = (size + count);
		if (sizeMinCapacity > values.length) {
			float[] temp = grow(sizeMinCapacity);
			System.arraycopy(values,0, temp,0, index);
			System.arraycopy(items,0, temp,index, count);
			System.arraycopy(values,index, temp,(index + count), last);
			values = temp;
			}
		else {
			System.arraycopy(values,index, values,(index + count), last);
			System.arraycopy(items,0, values,index, count);
			}
		size += count;
		}
	}

/**
 * Moves the tail after the removed span left: with size 5, index 1 and count 2, slots 3 and 4 go
 * to 1 and 2 and size becomes 3.
 */
private void deleteRange(int count, int index) {
	if (values == null) return;
	final int start = (index + count);
	final int last = (size - start);
	System.arraycopy(values,start, values,index, last);
	size -= count;
	}

/**
 * Doubles from the current capacity, at least 1, until it covers the need: capacity 4 needing 9
 * gives 16.
 */
private float[] grow(int sizeMinCapacity) {
	int size = Math.max(values.length, 1);
	while (size < sizeMinCapacity) {
		size *= 2;
		}
	return new float[size];
	}
}
