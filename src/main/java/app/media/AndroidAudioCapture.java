/*
 * Adapts a capture engine to the audio capture base class. Configuration and device opening push
 * the requested device, sample rate and channel count into the engine, and the engine calls back
 * into onAudioData with raw frames. Each frame is wrapped in an AudioBuffer and run through
 * Resampler.resample to match the requested rate and channel count, then passed to processFrame.
 * Gain, noise suppression, echo cancellation and auto gain are static engine settings shared by
 * every instance. Buffer size and the enabled, muted and paused flags belong to this instance's
 * engine. applyConfig is where this object registers itself as the engine's frame listener.
 */
package app.media;

import android.content.Context;

import app.network.Log2;
import app.audio.AudioFrameEvent;
import app.audio.CaptureController;
import app.audio.CaptureEngine;

/**
 * Audio capture that implements the capture controller interface on top of
 * the Android capture engine, resampling captured audio when needed.
 */
public class AndroidAudioCapture extends AudioCapture implements CaptureController {

    /**
     * Set in the constructor and left null if creating the engine threw.
     */
    private CaptureEngine capturer;

    /**
     * Only set when the engine's sample rate differs from the requested one; null otherwise.
     */
    private Resampler resampler;

    /**
     * Static, so this reads the engine class's gain rather than a value held by this instance's
     * engine; setGain likewise affects all instances.
     */
    static public int getGain2() {
        return CaptureEngine.getGain();
    }

    static public void setGain(int gain) {
        CaptureEngine.setGain(gain);
    }


    static public boolean isNoiseSuppression() {
        return CaptureEngine.isNoiseSuppression();
    }

    static public void setNoiseSuppression(boolean noiseSuppression) {
        CaptureEngine.setNoiseSuppression(noiseSuppression);
    }


    static public boolean isEchoCancel() {
        return CaptureEngine.isEchoCancel();
    }

    static public void setEchoCancel(boolean echoCancel) {
        CaptureEngine.setEchoCancel(echoCancel);
    }


    static public boolean isAutoGain() {
        return CaptureEngine.isAutoGain();
    }

    static public void setAutoGain(boolean autoGain) {
        CaptureEngine.setAutoGain(autoGain);
    }


    public int getBufferSize() {
        return capturer.getBufferSize();
    }

    public void setBufferSize(int size) {
        capturer.setBufferSize(size);
    }


    public boolean isEnabled() {
        return capturer.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        capturer.setEnabled(enabled);
    }


    public boolean isMuted() {
        return capturer.isMuted();
    }

    public void setMuted(boolean muted) {
        capturer.setMuted(muted);
    }


    public boolean isPaused() {
        return capturer.isPaused();
    }

    public void setPaused(boolean paused) {
        capturer.setPaused(paused);
    }



    /**
     * A failure to create the engine is logged as fatal instead of being thrown, so construction
     * still completes.
     */
    public AndroidAudioCapture(Context context) {
        try {
            capturer = new CaptureEngine(context);
        } catch (Exception ex) {
            Log2.logFatal("Could not create Android audio capturer.", ex);
        }
    }

    @Override
    public void applyConfig(UserMediaOptions config) {
        // -1 is sent to the engine when no device number has been chosen.
        capturer.setDeviceId(getDeviceNumber().hasValue() ? getDeviceNumber().getValue() : -1);
        capturer.setSampleRate(getSampleRate());
        capturer.setChannels(getChannels());
        // Registering here is what routes the engine's frames into onAudioData.
        capturer.addFrameListener(this);
    }

    @Override
    public void onStart() {
        capturer.stop();
    }

    @Override
    public boolean openDevice() {
        // The device number is pushed again right before opening, so a change made after
        // applyConfig still reaches the engine.
        capturer.setDeviceId(getDeviceNumber().hasValue() ? getDeviceNumber().getValue() : -1);
        boolean opened = capturer.open();
        // The engine's device id after opening is copied back, so this object reports the device
        // the engine actually used.
        setDeviceId(capturer.getDeviceId());

        // Resample when the engine settled on a different sample rate than requested.
        if (capturer.getSampleRate() != getSampleRate())
            resampler = new Resampler(capturer.getSampleRate(), getSampleRate());

        return opened;
    }

    @Override
    public void closeDevice() {
        capturer.close();
    }

    @Override
    public void onAudioData(AudioFrameEvent event) {
        try {
            // Wraps the event's array itself, without copying, using the event's offset and length
            // as the window.
            AudioBuffer e = new AudioBuffer(event.getData(), event.getOffset(), event.getLength());
            // The resampler may be null here when the sample rates matched. A false result drops
            // the frame with a debug message instead of passing it on.
            if (Resampler.resample(e, resampler, capturer.getChannels(), getChannels()))
                processFrame(e);
            else
                Log2.logDebug("Could not resample/convert captured Android audio.");
        } catch (Exception ex) {
            // Any exception drops this frame only; the next callback is processed normally.
            Log2.logFatal("Could not process captured Android audio.", ex);
        }
    }

    @Override
    public String getDescription() {
        return capturer.getDescription();
    }

    @Override
    public String[] getDeviceNames() {
        // Always a single entry: the engine's description.
        String[] s = {getDescription()};
        return s;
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
