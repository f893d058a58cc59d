package com.solberix.conference;

import app.network.ValueDelegate;
import app.media.C;

class OpusCodecFactory extends ValueDelegate {

    @Override
    public Object encodeContent() {
        return encode();
    }

    /**
     * Wraps the shared opusCodec as it is at call time, which may be null.
     */
    public C encode() {
        return new renteria.c(ConferenceManager.opusCodec);
    }
}
