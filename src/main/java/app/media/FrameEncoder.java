package app.media;

import app.transport.TurnMessage;

public abstract class FrameEncoder {

    protected FrameEncoder() {
    }

    /**
     * Each subclass turns one TurnMessage into the bytes to send.
     */
    public abstract byte[] encodeFrame(TurnMessage source);
}
