/*
 * A channel-bind message of the request class, whose transaction id comes from
 * generateTransactionId at construction.
 */
package app.transport;

class ChannelBindRequest extends AbstractChannelBindMessage
{
    public ChannelBindRequest() throws Exception
    {
        super(MessageClass.Request, generateTransactionId());
    }
}
