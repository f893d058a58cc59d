/*
 * Wraps TaggedRequest so that an unsubscribe can be built from one channel or from several
 * channels with a tag. The success, failure and completion handlers are stored in its primary,
 * secondary and tertiary slots.
 */
package app.messaging;

import app.network.Callback2;

/** Unsubscribe args under readable names: success, failure and completion handlers. */
public class UnsubscribeArgs extends TaggedRequest
{
    public UnsubscribeArgs(String channel) throws Exception
    {
        super(new String[] { channel });
    }

    public UnsubscribeArgs(String[] channels, String tag) throws Exception
    {
        super(channels, tag);
    }

    public void setOnSuccess(Callback2 value) { super.setPrimary(value); }

    public void setOnFailure(Callback2 value) { super.setSecondary(value); }

    public void setOnComplete(Callback2 value) { super.setTertiary(value); }
}
