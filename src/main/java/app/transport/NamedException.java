/*
 * A STUN error type carrying an optional message; the no-argument form passes a null message.
 */
package app.transport;

class NamedException extends StunErrorBase {
    private static final long serialVersion = 1L;
    
    public NamedException(String message) {
        super(message);
    }

    public NamedException() {
        this(null);
    }
}
