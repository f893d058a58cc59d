package app.media;

import app.transport.RtpDatagram;

public abstract class FrameEncoder {

    protected FrameEncoder() {
    }

    /**
     * Each subclass turns one RtpDatagram into the bytes to send.
     */
    public abstract byte[] encodeFrame(RtpDatagram source);
}
