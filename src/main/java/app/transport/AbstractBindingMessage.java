/*
 * Base for Binding messages; passes message class and transaction id to StunMessage.
 */
package app.transport;

abstract class AbstractBindingMessage extends StunMessage {

    public AbstractBindingMessage(MessageClass messageClass, byte[] transactionId)
    throws Exception {
        super(messageClass, transactionId);
    }
}
