/*
 * Reports a failed accept to the AIR side. invoke casts its single argument to Exception, and
 * handleError dispatches the failure event name fixed at construction, with the exception's
 * message as the level.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;

/**
 * Dispatches the failure event of an accept call with the error message.
 */
class AcceptErrorHandler extends Callback2 {
    final AcceptFunction parent;
    final FREContext context;
    final String eventName;

    AcceptErrorHandler(final AcceptFunction parent, final FREContext context, final String eventName) {
        this.parent = parent;
        this.context = context;
        this.eventName = eventName;
    }

    @Override
    public void invoke(Object arg1) {
        // An argument that is not an Exception throws ClassCastException here, before any event is
        // dispatched.
        handleError((Exception) arg1);
    }

    public void handleError(Exception event) {
        context.dispatchStatusEventAsync(this.eventName, event.getMessage());
    }
}
