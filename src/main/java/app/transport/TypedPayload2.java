/*
 * Holds a Class, an optional byte array and a boolean flag.
 */
package app.transport;

class TypedPayload2 {
    private byte[] bytes;
    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getBytes() {
        return bytes;
    }

    private boolean flag;
    public boolean getFlag() {
        return flag;
    }

    private Class type;
    public Class getType() {
        return type;
    }

    /**
     * Delegates with null bytes and a false flag, so new TypedPayload2(t) builds the same state as
     * new TypedPayload2(t, null, false).
     */
    public TypedPayload2(Class type) {
        this(type, null, false);
    }

    public TypedPayload2(Class type, byte[] bytes) {
        this(type, bytes, false);
    }

    public TypedPayload2(Class type, byte[] bytes, boolean flag) {
        setType(type);
        setFlag(flag);
        setBytes(bytes);
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setType(Class type) {
        this.type = type;
    }
}
