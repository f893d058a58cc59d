/*
 * Supplies a new Opus encoder per request, bound to whatever pipeline ConferenceManager.opusCodec
 * holds at that moment.
 */
package com.solberix.conference;

import app.network.ValueDelegate;
import app.media.AudioEncoder;

class OpusCodecFactory extends ValueDelegate {

    @Override
    public Object invoke() {
        return encode();
    }

    public AudioEncoder encode() {
        return new renteria.OpusCodec(ConferenceManager.opusCodec);
    }
}
