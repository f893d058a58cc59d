/*
 * Entry point for the native extension: createContext returns a capture context or a render
 * context depending on the requested context name, and null for any other name.
 */
package app.media;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class AudioExtension implements FREExtension {

    public void initialize() {
    }

    public FREContext createContext(String contextName) {
        if (contextName.equals("AdobeAudioCaptureProvider"))
            return new NativeAudioContext();

        else if (contextName.equals("AdobeAudioRenderProvider"))
            return new AudioRenderContext();

        else
            return null;
    }

    public void dispose() {
    }

}
