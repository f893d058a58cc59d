/*
 * Native extension context for audio rendering. It holds a PCMU decoder set up for 8000 Hz mono
 * and an Android renderer, and exposes three functions that the script side calls by name to
 * initialize, tear down and feed that renderer.
 */
package app.media;

import com.adobe.fre.FREContext;

import java.util.HashMap;
import java.util.Map;

import app.network.Log2;
import app.transport.DebugLog;

public class AudioRenderContext extends FREContext {
    AudioEncoder codec;

    AndroidAudioRender renderer;

    public AudioRenderContext() {
        DebugLog.addContext(this);
        codec = new PcmuEncoder();
        try {
            // An initialization failure is logged as fatal rather than thrown, so the context is
            // still created.
            codec.initialize(CodecType.Decoder, null, null, null, null, "PCMU", 8000, 1);
        } catch (Exception ex) {
            Log2.logFatal("Could not initialize PCMU codec for Adobe native audio render.", ex);
        }
        renderer = new AndroidAudioRender();
    }

    public void dispose() {
        // Closes the codec and undoes the DebugLog registration made in the constructor.
        codec.close();
        DebugLog.removeContext(this);
    }

    public Map getFunctions() {
        Map map = new HashMap();

        map.put("initializeInternal", new InitFunction(this));
        map.put("destroyInternal", new DestroyFunction(this));
        map.put("renderInternal", new RenderFunction(this));

        return map;
    }

}
