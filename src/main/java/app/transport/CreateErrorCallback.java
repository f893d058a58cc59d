/*
 * Reports a failed create to ActionScript as a status event whose code is the error event name
 * given to CreateFunction and whose level is the exception's message.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;

class CreateErrorCallback
    extends Callback2
{
    final CreateFunction owner;

    final FREContext context;

    final String eventName;

    CreateErrorCallback(
        CreateFunction owner,
        FREContext context,
        String eventName
        )
    {
        super();
        this.owner = owner;
        this.context = context;
        this.eventName = eventName;
    }

    @Override
    public void invoke(Object data) {
        // Data that is not an Exception fails this cast and throws ClassCastException to the
        // invoker.
        onError((Exception) data);
    }

    public void onError(Exception error) {
        context.dispatchStatusEventAsync(
            eventName,
            error.getMessage()
            );
    }
}
