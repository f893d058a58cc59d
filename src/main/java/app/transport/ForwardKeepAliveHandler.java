package app.transport;

import app.network.Callback2;
import app.network.TimerThread;

class ForwardKeepAliveHandler extends Callback2 {

    final CandidatePair owner;
    final CandidatePair target;

    ForwardKeepAliveHandler(CandidatePair owner, CandidatePair target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        forward((TimerThread)sender);
    }

    public void forward(TimerThread th)
    {
        // The loop ends itself on an exception; one from the relay's deallocation after it is
        // dropped here.
        try {
            this.target.runKeepAlive(th);
        }
        catch (Exception ex) { }
    }
}
