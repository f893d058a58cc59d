package com.solberix.conference;

import app.network.ad;
import app.media.C;

class OpusCodecFactory extends ad {

    @Override
    public Object b() {
        return encode();
    }

    /**
     * Wraps the shared opusCodec as it is at call time, which may be null.
     */
    public C encode() {
        return new renteria.c(ConferenceManager.opusCodec);
    }
}
