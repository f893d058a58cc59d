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
        // The event must be an Envelope2. A cast failure throws before the try block.
        this.handle((Envelope2)event);
    }

    public void handle(Envelope2 item)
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
