package app.transport;

import app.network.Callback2;
import app.network.ClosedEvent;

/**
 * Casts to ClosedEvent and passes it to TurnServer.onReceiveClosed using the relay field; exceptions
 * are dropped.
 */
class NoticeCallback extends Callback2
{
    final TurnServer owner;
    final TurnServer relay;

    NoticeCallback(TurnServer relay, TurnServer owner)
    {
        super();

        this.owner = relay;
        this.relay = owner;
    }

    @Override
    public void invoke(Object m)
    {
        this.handleNotice((ClosedEvent)(m));
    }

    public void handleNotice(ClosedEvent cm)
    {
        try
        {
            this.relay.onReceiveClosed(cm);
        }
        catch(Exception ex)
        {

        }
    }
}
