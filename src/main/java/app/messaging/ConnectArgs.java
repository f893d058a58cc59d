package app.messaging;

import app.network.Callback2;

/**
 * Args of BayeuxClient.connect: success gets an EmptyEvent, failure an OptionsMessage with the
 * error, and the stream failure an OptionsMessage when the long-poll ends on a server error.
 */
public class ConnectArgs extends MessageBase
{
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onStreamFailure;

    public Callback2 getOnSuccess() { return onSuccess; }

    public void setOnSuccess(Callback2 value) { onSuccess = value; }

    public Callback2 getOnFailure() { return onFailure; }

    public void setOnFailure(Callback2 value) { onFailure = value; }

    public Callback2 getOnStreamFailure() { return onStreamFailure; }

    public void setOnStreamFailure(Callback2 value) { onStreamFailure = value; }
}
