/*
 * Completion callback for link initialization. When invoked, it casts its state to Link and sends
 * ActionScript an asynchronous status event. The event code is the string captured at
 * construction, and the level is empty.
 */
package app.transport;

import app.network.Callback2;
import com.adobe.fre.FREContext;

class InitializeCallback extends Callback2
{
    final InitializeFunction owner;
    final FREContext context;
    final String code;

    InitializeCallback(InitializeFunction owner, FREContext context, String code)
    {
        this.owner = owner;
        this.context = context;
        this.code = code;
    }

    @Override
    public void invoke(Object _state)
    {
        this.handleEvent((Link)_state);
    }

    // Signals ActionScript with the given event code once the link is initialised.
    public void handleEvent(Link link)
    {
        this.context.dispatchStatusEventAsync(this.code, "");
    }
}
