package app.transport;

class IndicationMessage extends MessageBase {
    /**
     * Create message instance.
     */
    public IndicationMessage()
    throws Exception {
        super(MessageClass.Indication, generateTransactionId());
    }
}
