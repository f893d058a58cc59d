package app.transport;

/**
 * The parse arguments for datagram message parsing event
 *
 */

class MessageParams {

    /**
     * Holds the parsed message class type
     */
    private MessageClass messageType;

    /**
     * Holds the byte array to be parsed
     */
    private byte[] data;

    /**
     * Gets the message class type
     *
     * @return
     */
    public MessageClass getMessageTypeValue() {
        return messageType;
    }

    /**
     * Gets the STUN message binary data (byte array to parse)
     *
     * @return
     */
    public byte[] getData() {
        return data;
    }


    private void setMessageType(MessageClass value) {
        messageType = value;
    }

    private void setData(byte[] value) {
        data = value;
    }

    /**
     * createMessage passes the 12-byte transaction id as d, so getData() holds that id rather than
     * a raw datagram.
     */
    public MessageParams(MessageClass mt, byte[] d) {
        setMessageType(mt);
        setData(d);
    }
}
