/*
 * A ConnectionBind request message with a freshly generated transaction id.
 */
package app.transport;

class ConnectionBindRequest extends AbstractConnectionBindMessage
{
    public ConnectionBindRequest() throws Exception
    {
        super(MessageClass.Request, generateTransactionId());
    }
}
