package app.transport;

class IndicationMessage extends AbstractBindingMessage {
    /**
     * Create message instance.
     */
    public IndicationMessage()
    throws Exception {
        super(MessageClass.Indication, generateTransactionId());
    }
}
