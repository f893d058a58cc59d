package app.messaging;

import app.network.Callback2;

/** Args of BayeuxClient.disconnect: completion gets an EmptyResponse. */
public class DisconnectArgs extends MessageBase
{
    private Callback2 onComplete;

    public Callback2 getOnComplete() { return onComplete; }

    public void setOnComplete(Callback2 value) { onComplete = value; }
}
