package com.solberix.conference;

import app.network.ad;
import app.media.fh;

class Vp8CodecFactory extends ad {

    /**
     * Each call returns a new encoder instance; nothing is cached.
     */
    @Override
    public Object b() {
        return encode();
    }

    public fh encode() {
        return new a.h();
    }
}
