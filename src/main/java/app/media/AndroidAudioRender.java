/*
 * Bridges the playback base class to a render engine. applyConfig hands the engine this controller
 * plus the base sample rate and channel count, and doOpen opens it. Each frame given to writeFrame
 * is turned into an AudioFrameEvent and queued on the engine.
 */
package app.media;

import app.network.Log2;
import app.audio.AudioFrameEvent;
import app.audio.RenderController;
import app.audio.RenderEngine;

public class AndroidAudioRender extends AudioPlayback implements RenderController {
    private RenderEngine engine;

    public AndroidAudioRender() {
        super();
        // Created eagerly, so the engine exists before applyConfig or doOpen is called.
        engine = new RenderEngine();
    }

    @Override
    public void applyConfig(AudioFormatSpec config) {
        // Passes this as controller, plus the sample rate and channel count from the base playback
        // settings.
        engine.configure(this, getSampleRate(), getChannels());
    }

    @Override
    public void doOpen() {
        engine.open();
    }

    @Override
    public void writeFrame(AudioBuffer frame) {
        // The event takes the frame's array itself, keeping the same offset and length window, so
        // no bytes are copied.
        AudioFrameEvent event = new AudioFrameEvent();
        event.setOffset(frame.getOffset());
        event.setLength(frame.getLength());
        event.setData(frame.getData());
        engine.enqueue(event);
    }

    @Override
    public void logInfo(String message) {
        Log2.logWarn(message);
    }

    @Override
    public void logDebug(String message) {
        Log2.logTrace(message);
    }

    @Override
    public void logWarning(String message) {
        Log2.logVerbose(message);
    }

    @Override
    public void logError(String message) {
        Log2.logDebug(message);
    }

    @Override
    public void logTrace(String message) {
        Log2.logInfo(message);
    }

}
