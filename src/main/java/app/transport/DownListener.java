/*
 * Turns the link's down callback into an onDown status event. The level joins the outcome's error
 * message and its getLabel2 value with a pipe, so a message m and label l give "m|l".
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;

/**
 * Dispatches "onDown" to the AIR context.
 */
class DownListener extends Callback2 {
    final AdobeLinkContext owner;
    final FREContext context;

    DownListener(final AdobeLinkContext owner, final FREContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void invoke(final Object arg1) {
        handleDown((Outcome)arg1);
    }

    public void handleDown(final Outcome sender) {
        context.dispatchStatusEventAsync("onDown", sender.getError().getMessage() + "|" + sender.getLabel2());
    }
}
