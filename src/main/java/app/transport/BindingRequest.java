/*
 * A Binding message of class Request, given a transaction id generated at construction.
 */
package app.transport;

class BindingRequest extends AbstractBindingMessage {
    /**
     * Create message instance.
     */
    public BindingRequest()
    throws Exception {
        super(MessageClass.Request, generateTransactionId());
    }
}
