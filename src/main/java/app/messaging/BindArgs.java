package app.messaging;

import app.network.Callback2;

/** Bind args under the names that ChatHelper uses. */
public class BindArgs extends RequestBuilder
{
    public BindArgs(Property[] records) throws Exception
    {
        super(records);
    }

    public void setOnSuccess(Callback2 value) { super.setPrimary(value); }

    public void setOnFailure(Callback2 value) { super.setSecondary(value); }
}
