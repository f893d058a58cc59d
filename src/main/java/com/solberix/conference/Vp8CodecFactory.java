/*
 * Supplies a new VP8 codec instance each time the video stream requests one.
 */
package com.solberix.conference;

import app.network.ValueDelegate;
import app.media.VideoCodec;
import app.media.Vp8Codec;

class Vp8CodecFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public VideoCodec encode() {
        return new Vp8Codec();
    }
}
