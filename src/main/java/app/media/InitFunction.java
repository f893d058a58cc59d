/*
 * Native function bound to initializeInternal: it reads the first argument as a string, parses it
 * into an AudioFormatSpec and initializes the context's renderer with it. Errors, including a
 * missing argument, are logged as fatal, and the call returns null.
 */
package app.media;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;
import app.transport.FreConversions;

class InitFunction implements FREFunction {
    final AudioRenderContext owner;

    InitFunction(AudioRenderContext vthis) {
        owner = vthis;
    }

    public FREObject call(FREContext context, FREObject args[]) {
        try {
            owner.renderer.initialize(AudioFormatSpec.parse(FreConversions.getString(args[0])));
        } catch (Exception ex) {
            Log2.logFatal("Could not call AndroidAudioRenderProvider.initializeInternal.", ex);
        }
        return null;
    }

}
