/*
 * Reports link initialization to AIR as an onInit status event. The level is the string "true" or
 * "false", taken from isEnabled on the Flag passed to the callback.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;

/**
 * Dispatches "onInit" to the AIR context.
 */
class InitListener extends Callback2 {
    final AdobeLinkContext owner;
    final FREContext context;

    InitListener(final AdobeLinkContext owner, final FREContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void invoke(final Object arg1) {
        handleInit((Flag)arg1);
    }

    public void handleInit(final Flag sender) {
        context.dispatchStatusEventAsync("onInit", sender.isEnabled() ? "true" : "false");
    }
}
