package aaudioprocessing;

import dev.onvoid.webrtc.media.audio.AudioProcessing;
import dev.onvoid.webrtc.media.audio.AudioProcessingConfig;
import dev.onvoid.webrtc.media.audio.AudioProcessingStreamConfig;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in for the native echo and noise processor (an APM engine) that OpusPipeline drives. It
 * hands on to WebRTC's audio processing in the served webrtc-java: echo cancellation and noise
 * suppression on 10 ms frames of 16-bit PCM. Render audio is the echo reference; capture audio
 * comes back processed, with the same length as given.
 */
public class AudioProcessor
{
    private final AudioProcessing processing = new AudioProcessing();
    private final AudioProcessingStreamConfig streamConfig;
    private final int streamDelayMs;

    private final byte[] captureFrame, renderFrame, processedFrame, reverseFrame;
    private int captureFill, renderFill;

    /** Processed capture audio that no call has returned yet. */
    private byte[] processed = new byte[0];

    public AudioProcessor(int sampleRate, int channels, int streamDelayMs)
    {
        AudioProcessingConfig config = new AudioProcessingConfig();
        config.echoCanceller.enabled = true;
        config.noiseSuppression.enabled = true;
        processing.applyConfig(config);
        this.streamConfig = new AudioProcessingStreamConfig(sampleRate, channels);
        this.streamDelayMs = streamDelayMs;

        int frameBytes = sampleRate / 100 * channels * 2;
        captureFrame = new byte[frameBytes];
        renderFrame = new byte[frameBytes];
        processedFrame = new byte[frameBytes];
        reverseFrame = new byte[frameBytes];
    }

    /**
     * Processes the capture window in whole 10 ms frames and returns as many bytes of processed
     * audio. Until a window completes a frame, the output lags behind by the missing part, which
     * starts as silence.
     */
    public byte[] processCapture(byte[] data, int offset, int length)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(processed, 0, processed.length);
        for (int end = offset + length; offset < end; )
        {
            int count = Math.min(end - offset, captureFrame.length - captureFill);
            System.arraycopy(data, offset, captureFrame, captureFill, count);
            offset += count;
            captureFill += count;
            if (captureFill == captureFrame.length)
            {
                processing.setStreamDelayMs(streamDelayMs);
                processing.processStream(captureFrame, streamConfig, streamConfig, processedFrame);
                output.write(processedFrame, 0, processedFrame.length);
                captureFill = 0;
            }
        }
        byte[] all = output.toByteArray();
        int ready = Math.min(length, all.length);
        byte[] result = new byte[length];
        System.arraycopy(all, 0, result, length - ready, ready);
        processed = Arrays.copyOfRange(all, ready, all.length);
        return result;
    }

    /**
     * Feeds the render window, the far-end audio that is played out, to the echo canceller in
     * whole 10 ms frames.
     */
    public void processRender(byte[] data, int offset, int length)
    {
        for (int end = offset + length; offset < end; )
        {
            int count = Math.min(end - offset, renderFrame.length - renderFill);
            System.arraycopy(data, offset, renderFrame, renderFill, count);
            offset += count;
            renderFill += count;
            if (renderFill == renderFrame.length)
            {
                processing.processReverseStream(renderFrame, streamConfig, streamConfig, reverseFrame);
                renderFill = 0;
            }
        }
    }
}
