package app.transport;

import app.network.Callback2;
import app.network.MessageReceivedEvent;

/**
 * Casts to MessageReceivedEvent and passes it to TurnServer.onMessageReceived using the relay field;
 * exceptions are dropped.
 */
class ReplyCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    ReplyCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object r)
    {
        this.handleReply((MessageReceivedEvent)(r));
    }

    public void handleReply(MessageReceivedEvent msgEvent)
    {
        try
        {
            this.relay.onMessageReceived(msgEvent);
        }
        catch(Exception ex)
        {

        }
    }
}
