package app.media;

import app.transport.FormatNegotiation;

public abstract class FrameEncoder {

    protected FrameEncoder() {
    }

    /**
     * Each subclass turns one FormatNegotiation into the bytes to send.
     */
    public abstract byte[] encodeFrame(FormatNegotiation source);
}
