package com.solberix.conference;

import app.network.ValueDelegate;
import app.media.VideoCodec;

class Vp8CodecFactory extends ValueDelegate {

    /**
     * Each call returns a new encoder instance; nothing is cached.
     */
    @Override
    public Object encodeContent() {
        return encode();
    }

    public VideoCodec encode() {
        return new a.h();
    }
}
