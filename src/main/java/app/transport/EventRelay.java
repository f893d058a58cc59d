package app.transport;

import app.network.Callback2;

/**
 * Passes each event on to target. A non-RelayedEvent fails the cast in invoke, outside the try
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
        forwardEvent(((RelayedEvent)event));
    }


    /**
     * Delivery exceptions are swallowed, so they never reach the code that raised the event.
     */
    public void forwardEvent(final RelayedEvent e) {
        try {
            AbstractLink.deliver(this.target, e);
        }
        catch(Exception ignored) {
        }
    }
}
