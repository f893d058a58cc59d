/*
 * Abstract base for allocate messages; it passes the message class and transaction id unchanged.
 */
package app.transport;

abstract class AbstractAllocateMessage extends AbstractRefreshMessage {

    public AbstractAllocateMessage(MessageClass messageClass, byte[] transactionId) throws Exception {
        super(messageClass,transactionId);
    }
}
