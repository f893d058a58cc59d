/*
 * Allocate request that gets a newly generated transaction id each time one is constructed.
 */
package app.transport;

class AllocateRequest extends AbstractAllocateMessage {
    public AllocateRequest() throws Exception {
        super(MessageClass.Request, AbstractRefreshMessage.generateTransactionId());
    }
}
