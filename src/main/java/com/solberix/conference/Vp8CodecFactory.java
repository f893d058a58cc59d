package com.solberix.conference;

import app.network.ValueDelegate;
import app.media.fh;

class Vp8CodecFactory extends ValueDelegate {

    /**
     * Each call returns a new encoder instance; nothing is cached.
     */
    @Override
    public Object encodeContent() {
        return encode();
    }

    public fh encode() {
        return new a.h();
    }
}
