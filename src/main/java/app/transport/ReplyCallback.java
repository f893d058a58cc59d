package app.transport;

import app.network.Callback2;
import app.network.MessageReceivedEvent;

/**
 * Casts to MessageReceivedEvent and passes it to TurnServer.access$4000 using the relay field;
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
            TurnServer.access$4000(this.relay, msgEvent);
        }
        catch(Exception ex)
        {

        }
    }
}
