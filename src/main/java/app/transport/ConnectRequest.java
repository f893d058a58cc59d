/*
 * A Connect request message with a freshly generated transaction id.
 */
package app.transport;

class ConnectRequest extends AbstractConnectMessage
{
    public ConnectRequest() throws Exception
    {
        super(MessageClass.Request, generateTransactionId());
    }
}
