// Stand-in for the Adobe AIR runtime's Java extension API (com.adobe.fre): the AIR runtime is a
// host program that is not rebuilt here.
package com.adobe.fre;

/** Stand-in: an ActionScript Array, a fixed number of elements (null until set). */
public class FREArray extends FREObject {
    private final FREObject[] elements;

    private FREArray(int length) {
        super(null);
        elements = new FREObject[length];
    }

    public static FREArray newArray(int length) {
        return new FREArray(length);
    }

    public long getLength() {
        return elements.length;
    }

    public FREObject getObjectAt(long index) {
        return elements[(int) index];
    }

    public void setObjectAt(long index, FREObject value) {
        elements[(int) index] = value;
    }
}
