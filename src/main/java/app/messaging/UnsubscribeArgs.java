package app.messaging;

import app.network.Callback2;

/** Unsubscribe args under the names that ChatHelper uses. */
public class UnsubscribeArgs extends TaggedRequest
{
    public UnsubscribeArgs(String[] channels, String tag) throws Exception
    {
        super(channels, tag);
    }

    public void setOnSuccess(Callback2 value) { super.setPrimary(value); }

    public void setOnFailure(Callback2 value) { super.setSecondary(value); }
}
