// Stand-in for the Adobe AIR runtime's Java extension API (com.adobe.fre): the AIR runtime is a
// host program that is not rebuilt here.
package com.adobe.fre;

import java.nio.ByteBuffer;

/**
 * Stand-in: an ActionScript ByteArray. Its "length" property sizes it; its bytes are reachable
 * through getBytes between acquire and release.
 */
public class FREByteArray extends FREObject {
    private byte[] data = new byte[0];
    private ByteBuffer bytes;

    private FREByteArray() {
        super(null);
    }

    public static FREByteArray newByteArray() {
        return new FREByteArray();
    }

    public void setProperty(String name, FREObject value) {
        if (!name.equals("length")) {
            throw new IllegalArgumentException("ByteArray has no property " + name);
        }
        byte[] resized = new byte[value.getAsInt()];
        System.arraycopy(data, 0, resized, 0, Math.min(data.length, resized.length));
        data = resized;
    }

    public void acquire() {
        bytes = ByteBuffer.wrap(data);
    }

    public ByteBuffer getBytes() {
        if (bytes == null) {
            throw new IllegalStateException("ByteArray is not acquired");
        }
        return bytes;
    }

    public long getLength() {
        return data.length;
    }

    public void release() {
        bytes = null;
    }
}
