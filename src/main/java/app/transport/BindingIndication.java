/*
 * A Binding message of class Indication, given a transaction id generated at construction.
 */
package app.transport;

class BindingIndication extends AbstractBindingMessage {
    /**
     * Create message instance.
     */
    public BindingIndication()
    throws Exception {
        super(MessageClass.Indication, generateTransactionId());
    }
}
