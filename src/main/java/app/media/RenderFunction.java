/*
 * Native function bound to renderInternal: it takes a byte array and two integer arguments,
 * decodes the selected bytes with the context's codec, and plays the resulting frame on the
 * renderer.
 */
package app.media;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;
import app.transport.FreConversions;

class RenderFunction implements FREFunction {
    final AudioRenderContext owner;


    RenderFunction(AudioRenderContext vthis) {
        owner = vthis;
    }

    public FREObject call(FREContext context, FREObject args[]) {
        try {
            // args[1] and args[2] go with the byte array to FreConversions.getByteArray to pick
            // the bytes; any failure here or in decoding is logged, and null is returned.
            byte[] bytes = FreConversions.getByteArray((FREByteArray) args[0], args[1].getAsInt(), args[2].getAsInt());
            AudioBuffer frame = owner.codec.decodeFrame(bytes);
            owner.renderer.playFrame(frame);
        } catch (Exception ex) {
            Log2.logFatal("Could not call AndroidAudioRenderProvider.renderInternal.", ex);
        }
        return null;
    }

}
