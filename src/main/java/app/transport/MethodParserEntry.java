/*
 * Pairs a byte type with the MessageParser to use for it. The type and parser can be replaced
 * after construction through the setters.
 */
package app.transport;

class MethodParserEntry
{
    // Instance variables
    private MessageParser payload;
    private byte type;

    // Full property accessors
    public MessageParser getPayload()
    {
        return this.payload;
    }

    public byte getType()
    {
        return this.type;
    }

    public void setPayload(final MessageParser payload)
    {
        this.payload = payload;
    }

    public void setType(final byte type)
    {
        this.type = type;
    }

    // Methods
    public MethodParserEntry(final byte type, final MessageParser payload)
    {
        super();
        this.setType(type);
        this.setPayload(payload);
    }
}
