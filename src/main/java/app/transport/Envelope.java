package app.transport;

/**
 * Holds a payload together with raw data and a flag.
 */
class Envelope {
    /**
     * Raw data.
     */
    private byte[] data;

    /**
     * Flag value.
     */
    private boolean flag;

    /**
     * Held payload.
     */
    private PayloadBase payload;

    /**
     * Creates an envelope for the given payload.
     *
     * @param payload The payload.
     */
    public Envelope(final PayloadBase payload) {
        // Leaves data null and the flag false, so getData returns null until setData is called.
        this(payload, null, false);
    }

    /**
     * Creates an envelope for the given payload.
     *
     * @param payload The payload.
     * @param data The raw data.
     */
    public Envelope(final PayloadBase payload, final byte[] data) {
        this(payload, data, false);
    }

    /**
     * Creates an envelope for the given payload.
     *
     * @param payload The payload.
     * @param data The raw data.
     * @param flag The flag value.
     */
    public Envelope(final PayloadBase payload, final byte[] data, final boolean flag) {
        // The other two constructors chain here, so all field setup happens in one place. They
        // pass null data and a false flag.
        setPayload(payload);
        setFlag(flag);
        setData(data);
    }

    /**
     * Gets the raw data.
     *
     * @return Raw data.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Gets the flag value.
     *
     * @return Flag value.
     */
    public boolean isFlag() {
        return flag;
    }

    /**
     * Gets the held payload.
     *
     * @return The held payload.
     */
    public PayloadBase getPayload() {
        return payload;
    }

    /**
     * Sets the raw data.
     *
     * @param data Raw data.
     */
    public void setData(final byte[] data) {
        // Stores the caller's array reference without copying. Later changes to that array show
        // through getData.
        this.data = data;
    }

    /**
     * Sets the flag value.
     *
     * @param flag The flag value.
     */
    public void setFlag(final boolean flag) {
        this.flag = flag;
    }

    /**
     * Sets the held payload.
     *
     * @param payload The payload.
     */
    public void setPayload(final PayloadBase payload) {
        this.payload = payload;
    }
}
