package app.media;

import app.network.Callback2;
import app.network.MathUtil;
import app.network.NodeUtils;
import javax.sound.sampled.LineUnavailableException;

/**
Base class for playing audio back to a device.
*/

public abstract class AudioPlayback extends BandwidthLimiter
{
    private int channels;
    /**
     * processing is a plain field written by playFrame without a lock.
     */
    private boolean started, processing;
    private Callback2 startListener, stopListener;
    private Object runLock = new Object();
    private float gain = 1;
    private int sampleRate;
    private boolean initialized = false;
    private Object activeLock = new Object(), openLock = new Object();
    private boolean open = false;

    protected AudioPlayback()
    {
    }

    /**
    Adds an event callback. Format: function (app.media.PlaybackStartedEvent).
        
    @param cb Callback to add.
    */

    public void addStartListener(Callback2 cb)
    {
        this.startListener = (Callback2)NodeUtils.merge(this.startListener, cb);
    }

    /**
    Adds an event callback. Format: function (app.media.PlaybackStoppedEvent).
        
    @param cb Callback to add.
    */

    public void addStopListener(Callback2 cb)
    {
        this.stopListener = (Callback2)NodeUtils.merge(this.stopListener, cb);
    }

    /**
     * One-shot: open is never cleared in this class. It is set before doOpen, so it stays true if
     * doOpen throws.
     */
    boolean openPlayback()
    {
        synchronized (this.openLock)
        {
            if (this.open) return false;

            this.open = true;
            doOpen();

            return true;
        }
    }

    /**
    Number of channels, taken from the format at initialization.
    */

    public int getChannels()
    {
        return this.channels;
    }

    /**
    Sample rate, taken from the format at initialization.
    */

    public int getSampleRate()
    {
        return this.sampleRate;
    }

    /**
    True once openPlayback has been called.
    */

    public boolean isOpen()
    {
        synchronized (this.openLock)
        {
            return this.open;
        }
    }

    /**
    Indicates whether initialize has been called yet. If true, applyConfig isn't called again.
    */

    public boolean isInitialized()
    {
        synchronized (this.activeLock)
        {
            return this.initialized;
        }
    }

    /**
    Set after start is called and cleared when stop is called.
    */

    public boolean isStarted()
    {
        synchronized (this.runLock)
        {
            return this.started;
        }
    }

    /**
    True while playFrame is running.
    */

    public boolean isProcessing()
    {
        return this.processing;
    }

    /**
    A number used to multiply audio samples to amplify or attenuate them. When 1 samples are
        played back at their original volume. When zero, audio is silenced. Only applies to buffers
        passed through playFrame.
    */

    public float getGain()
    {
        return this.gain;
    }

    /**
    Marks playback as started and raises the start listeners.
        
    @return True if started, false otherwise.
    */

    public boolean start()
    {
        synchronized (this.runLock)
        {
            if (this.started) return false;

            this.started = true;
        }

        // Snapshot so a concurrent remove can't null the field between the check and invoke.
        final Callback2 listener = this.startListener;

        if (listener != null)
        {
            PlaybackStartedEvent ev = new PlaybackStartedEvent();
            ev.setSource(this);
            listener.invoke(ev);
        }

        return true;
    }

    /**
    Removes an event callback. Format: function (app.media.PlaybackStartedEvent).
        
    @param cb Callback to remove.
    */

    public void removeStartListener(Callback2 cb)
    {
        this.startListener = (Callback2)NodeUtils.split(this.startListener, cb);
    }

    /**
    Removes an event callback. Format: function (app.media.PlaybackStoppedEvent).
        
    @param cb Callback to remove.
    */

    public void removeStopListener(Callback2 cb)
    {
        this.stopListener = (Callback2)NodeUtils.split(this.stopListener, cb);
    }

    /*
    Plays the given audio. If started, the frame is played; otherwise, if the gain is not 1, the
        samples are multiplied by it. The frame is then passed to writeFrame.
        
    @param frame Next frame to play back.
    */

    void playFrame(AudioBuffer frame)
    {
        try
        {
            // Cleared in finally, even if writeFrame throws.
            this.processing = true;

            // When started the frame is played and the gain step is skipped.
            if (this.isStarted())
            {
                frame.play();
            }
            else if (this.getGain() != 1)
            {
                // 16-bit samples scaled in place. Gain 0.5 turns 1000 into 500; gain 0 writes
                // silence.
                for (int i = frame.getOffset(); i < frame.getOffset() + frame.getLength(); i += 2)
                {
                    float sample = (float)ByteUtils.readShort(frame.getData(), i);
                    sample *= this.getGain();
                    // Clamp before narrowing so loud samples saturate instead of wrapping.
                    if (sample > Short.MAX_VALUE) sample = Short.MAX_VALUE;
                    if (sample < Short.MIN_VALUE) sample = Short.MIN_VALUE;
                    ByteUtils.writeShort((short)sample, frame.getData(), i);
                }
            }

            // writeFrame receives the frame after any in-place scaling.
            writeFrame(frame);
        }
        finally
        {
            this.processing = false;
        }
    }

    /**
    Sets the gain. Values below 0 are raised to 0.
        
    @param val A value specifying the gain.
    */

    public void setGain(float val)
    {
        // Negative gains become 0, which silences playFrame output.
        this.gain = MathUtil.max(val, 0f);
    }

    /**
    Marks playback as stopped and raises the stop listeners.
        
    @return True if stopped, false if not started.
    */

    public boolean stop()
    {
        synchronized (this.runLock)
        {
            if (this.started) this.started = false;
            else return false;
        }

        // Snapshot so a concurrent remove can't null the field between the check and invoke.
        final Callback2 listener = this.stopListener;

        if (listener != null)
        {
            PlaybackStoppedEvent ev = new PlaybackStoppedEvent();
            ev.setSource(this);
            listener.invoke(ev);
        }

        return true;
    }

    /**
    Configures this playback instance with a format. Only the first call has an effect.
        
    @param format A value specifying the format.
    @return True if successful. False otherwise.
    */

    boolean initialize(AudioFormatSpec format)
        throws LineUnavailableException
    {
        synchronized (this.activeLock)
        {
            // One-shot: initialized is set before applyConfig, so a throwing applyConfig still
            // makes later calls return false.
            if (this.initialized) return false;

            this.initialized = true;
            this.sampleRate = format.getSampleRate();
            this.channels = format.getChannels();
            applyConfig(format);
            return true;
        }
    }

    /**
    Called from openPlayback. Should open the device.
    */

    public abstract void doOpen();

    /**
    Allows the playback object to configure the playback device.
        
    @param format A value specifying the format.
    */

    public abstract void applyConfig(AudioFormatSpec format)
    throws LineUnavailableException;

    /**
    Writes a given frame to the playback device.
        
    @param frame An audio frame to write to the device.
    */

    public abstract void writeFrame(AudioBuffer frame);
}
