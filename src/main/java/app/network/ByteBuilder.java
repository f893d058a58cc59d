/*
 * Accumulates bytes in a growable buffer and returns them as an array. reset discards the content
 * by swapping in a new buffer rather than clearing the old one. writeRange copies the chosen slice
 * before appending it, and appendTo writes this builder's whole content onto another builder.
 */
package app.network;

public class ByteBuilder {
    private ByteBuffer2 buffer = new ByteBuffer2();

    public ByteBuilder() {

    }

    public int size() {
        return buffer.size();
    }

    public void reset() {
        buffer = new ByteBuffer2();
    }

    public byte[] toByteArray() {
        return buffer.toArray();
    }

    public void writeByte(byte b) {
        buffer.add(b);
    }

    public void writeBytes(byte[] value) {
        buffer.addRange(value);
    }

    public void writeRange(byte[] value, int offset, int size) {
        buffer.addRange(ByteArrays2.subArray(value, offset, size));
    }

    public void appendTo(ByteBuilder other) {
        other.writeBytes(buffer.toArray());
    }
}
