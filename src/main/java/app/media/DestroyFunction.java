/*
 * Native function bound to destroyInternal: it calls openPlayback on the owning context's renderer
 * and returns null, logging any exception as fatal instead of passing it back to the caller.
 */
package app.media;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

class DestroyFunction implements FREFunction {
    final AudioRenderContext owner;

    DestroyFunction(AudioRenderContext vthis) {
        owner = vthis;
    }

    public FREObject call(FREContext context, FREObject args[]) {
        try {
            owner.renderer.openPlayback();
        } catch (Exception ex) {
            Log2.logFatal("Could not call AndroidAudioRenderProvider.destroyInternal.", ex);
        }
        return null;
    }

}
