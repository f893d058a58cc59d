package app.transport;

import app.network.Callback2;

/**
 * Passes each event on to target. A non-SctpSendCompleteArgs fails the cast in invoke, outside the try
 * block.
 */
class EventRelay extends Callback2 {
    final AbstractLink source;
    final AbstractLink target;

    EventRelay(final AbstractLink source, final AbstractLink target) {
        super();
        this.source = source;
        this.target = target;
    }

    @Override
    public void invoke(final Object event) {
        forwardEvent(((SctpSendCompleteArgs)event));
    }


    /**
     * Delivery exceptions are swallowed, so they never reach the code that raised the event.
     */
    public void forwardEvent(final SctpSendCompleteArgs e) {
        try {
            this.target.forwardSctpNoData(e);
        }
        catch(Exception ignored) {
        }
    }
}
