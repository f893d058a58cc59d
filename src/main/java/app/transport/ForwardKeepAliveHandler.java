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
        // An exception ends the keep-alive loop before its completion step and is dropped here,
        // leaving running set.
        try {
            this.target.runKeepAlive(th);
        }
        catch (Exception ex) { }
    }
}
