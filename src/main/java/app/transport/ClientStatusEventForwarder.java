package app.transport;

import app.network.Callback2;

class ClientStatusEventForwarder extends Callback2
{
    final Conference owner;
    final Conference target;

    ClientStatusEventForwarder(Conference owner, Conference target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object event)
    {
        // The event must be an SctpReceiveEvent. A cast failure throws before the try block.
        this.handle((SctpReceiveEvent)event);
    }

    public void handle(SctpReceiveEvent item)
    {
        try
        {
            this.target.onSctpReceived(item);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
