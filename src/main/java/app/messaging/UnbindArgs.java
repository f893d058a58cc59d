package app.messaging;

import app.network.Callback2;

/** Unbind args under the names that ChatHelper uses. */
public class UnbindArgs extends ItemSetMessage
{
    public UnbindArgs(Property[] records) throws Exception
    {
        super(records);
    }

    public void setOnSuccess(Callback2 value) { super.setPrimary(value); }

    public void setOnFailure(Callback2 value) { super.setSecondary(value); }
}
