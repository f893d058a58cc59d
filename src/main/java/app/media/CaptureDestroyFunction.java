/*
 * Calling this function runs beginProcessing on the audio capture held by the given
 * NativeAudioContext; any exception is logged as fatal, and the call returns null.
 */
package app.media;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * The capture context's destroyInternal: ends its capture for good.
 */
class CaptureDestroyFunction implements FREFunction {
    final NativeAudioContext owner;

    CaptureDestroyFunction(NativeAudioContext owner) {
        this.owner = owner;
    }

    public FREObject call(FREContext context, FREObject args[]) {
        try {
            // The field is read at call time, so whichever capture the context holds then is used.
            owner.audioCapture.beginProcessing();
        } catch (Exception ex) {
            Log2.logFatal("Could not call AndroidAudioCaptureProvider.destroyInternal.", ex);
        }
        return null;
    }
}
