package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Speaker playback over a streaming AudioTrack: queued 16-bit PCM frames are written without
 * blocking, and what does not fit in the track's buffer is dropped. As AndroidAudioRender uses it
 * (its doOpen is the renderer's one-shot dispose), configure starts the track and open releases it.
 */
public class RenderEngine
{
    private RenderController controller;
    private int sampleRate = 48000;
    private int channels = 1;
    private AudioTrack track;

    public RenderEngine()
    {
    }

    /**
     * Sets the controller that gets log messages, the sample rate in Hz and the channel count, and
     * starts playback.
     */
    public synchronized void configure(RenderController controller, int sampleRate, int channels)
    {
        this.controller = controller;
        this.sampleRate = sampleRate;
        this.channels = channels;
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int size = AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        if (size <= 0)
        {
            if (controller != null)
            {
                controller.logError("Unsupported playback format " + sampleRate + "Hz/" + channels + "ch.");
            }
            return;
        }
        track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, size * 2, AudioTrack.MODE_STREAM);
        track.play();
    }

    /** Stops playback and releases the track for good. */
    public synchronized void open()
    {
        if (track != null)
        {
            track.stop();
            track.release();
            track = null;
        }
    }

    public synchronized void enqueue(AudioFrameEvent event)
    {
        if (track != null)
        {
            track.write(java.nio.ByteBuffer.wrap(event.getData(), event.getOffset(), event.getLength()), event.getLength(), AudioTrack.WRITE_NON_BLOCKING);
        }
    }
}
