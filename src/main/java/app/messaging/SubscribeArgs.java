/*
 * Maps the readable subscribe handler names onto the inherited handler setters, with receive going
 * to the delivered handler and completion to the sent handler; both constructors pass their
 * arguments to the superclass and may throw.
 */
package app.messaging;

import app.network.Callback2;

/** Subscribe args under readable names: success, failure, receive and completion handlers. */
public class SubscribeArgs extends OptionedMessage
{
    public SubscribeArgs(String channel) throws Exception
    {
        super(channel);
    }

    public SubscribeArgs(String[] channels, String tag) throws Exception
    {
        super(channels, tag);
    }

    public void setOnSuccess(Callback2 value) { super.setSuccessHandler(value); }

    public void setOnFailure(Callback2 value) { super.setErrorHandler(value); }

    public void setOnReceive(Callback2 value) { super.setDeliveredHandler(value); }

    public void setOnComplete(Callback2 value) { super.setSentHandler(value); }
}
