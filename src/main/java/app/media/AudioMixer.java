package app.media;

import app.network.ByteArrays;
import app.network.ByteArrays2;
import app.network.Callback2;
import app.network.Holder;
import app.network.Log2;
import app.network.MapUtil;
import app.network.NodeUtils;
import app.Stopwatch;
import app.network.StringUtils;
import app.network.TimerThread;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
Mixes together zero or more audio sources. Each source is resampled to the sample rate and
    channel count of the instance.
*/

public class AudioMixer
{
    // Mixer sources by name.
    private HashMap sources = new HashMap();
    private Object sourcesLock = new Object();
    /**
     * Fixed at construction; used for auto-added sources and to size the mix buffer.
     */
    private int sampleRate, channels, periodMillis;
    private volatile boolean running = false;
    private volatile int runGeneration = 0;
    private Object runLock = new Object();
    private Callback2 outputListener;

    // Constructor.
    // <p>
    // @param sampleRate Output sample rate in Hz.
    // @param channels Indicates how many audio channels the output data contains
    // (e.g., 1=mono, 2=stereo).
    // @param periodMillis The time period between successive output events in milliseconds.
    public AudioMixer(int sampleRate, int channels, int periodMillis)
    {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.periodMillis = periodMillis;
    }

    /**
    Adds an event callback. Format: function (audioBuffer).
        <p>
        This event is raised every periodMillis milliseconds.
        
    @param cb Callback to add.
    */

    public void addOutputListener(Callback2 cb)
    {
        outputListener = (Callback2)NodeUtils.merge(outputListener, cb);
    }

    /**
    Adds an audio source to the mixer. Its audio is resampled to the mixer's sample rate and
        channel count.
        
    @param name Name of the source.
    @param sampleRate Sample rate of the source in Hz.
    @param channels Channel count of the source.
    */

    public void addSource(String name, int sampleRate, int channels)
    {
        // Built outside the lock; an existing source with the same name is replaced.
        MixerSource source = new MixerSource(sampleRate, channels, this.getSampleRate(), this.getChannels());

        synchronized (this.sourcesLock)
        {
            MapUtil.put(this.sources, name, source);
        }

        Log2.logTrace(StringUtils.concat("Added audio mixer source: ", name));
    }

    /**
    Submits a frame of audio for a source. A source that doesn't exist yet is added with the
        mixer's sample rate and channel count.
        
    @param name Name of the source.
    @param frame Audio frame to submit.
    @return TRUE if the frame was accepted, FALSE if it could not be resampled.
    */

    public boolean submitFrame(String name, AudioBuffer frame)
        throws Exception
    {
        MixerSource source;

        synchronized (this.sourcesLock)
        {
            Holder holder = new Holder(null);
            // A missing name is treated like a null entry.
            boolean found = MapUtil.getInto(this.sources, name, holder);
            source = (MixerSource)holder.getValue();

            if (!found) source = null;

            if (source == null)
            {
                // An auto-added source matches the mixer's rate, so it gets no resampler.
                source = new MixerSource(this.getSampleRate(), this.getChannels(), this.getSampleRate(), this.getChannels());
                MapUtil.put(this.sources, name, source);
                Log2.logTrace(StringUtils.concat("Added audio mixer source matching output clock rate and channels: ", name));
            }
        }

        // Submitting happens outside sourcesLock, so the mix thread can run at the same time.
        boolean submitted = source.submit(frame);

        if (!submitted)
        {
            Log2.logFatal(StringUtils.format("Could not resample audio buffer for {0} in audio mixer.", name));
        }

        return submitted;
    }

    /**
    Indicates how many audio channels the output data contains.
    */

    public int getChannels()
    {
        return this.channels;
    }

    /**
    Output sample rate in Hz.
    */

    public int getSampleRate()
    {
        return this.sampleRate;
    }

    /**
    Approximate milliseconds between each output event. That is, milliseconds in a frame of
        audio.
    */

    public int getPeriodMillis()
    {
        return this.periodMillis;
    }

    void mixLoop(TimerThread tt)
    {
        // 16-bit samples for one period. Example: 48000 * 2 channels * 2 bytes * 0.02 s = 3840
        // bytes.
        byte[] data = new byte[(int)((double)this.sampleRate * (double)this.channels * 2d * ((double)this.periodMillis / 1000d))];
        Stopwatch sw = new Stopwatch();
        sw.start();
        // Converts stopwatch ticks to milliseconds.
        double factor = 1000d / (double)Stopwatch.getFrequency();
        long lastPeriod = 0;
        int generation = this.runGeneration;

        while (this.running && generation == this.runGeneration)
        {
            // Elapsed milliseconds.
            double period = factor * (double)sw.getElapsedTicks();

            // Catch-up loop: if the thread slept longer than one period, one buffer is emitted per
            // missed period, with lastPeriod advancing by periodMillis each time.
            while (lastPeriod < period)
            {
                lastPeriod += this.periodMillis;

                // Sources are copied under the lock and mixed outside it, so submit and addSource
                // aren't blocked during mixing.
                ArrayList sourcesList = new ArrayList();

                synchronized (this.sourcesLock)
                {
                    for (Object objValue : MapUtil.values(this.sources))
                    {
                        MixerSource source = (MixerSource)objValue;
                        sourcesList.add(source);
                    }
                }

                // The same array is reused every period, so it must be zeroed first.
                ByteArrays2.fill(data, 0, ByteArrays.length(data), 0);

                Object sourcesList_tempvar = sourcesList;

                int sourcesList_size = ((ArrayList)sourcesList_tempvar).size();

                for (int sourcesList_i = 0; sourcesList_i < sourcesList_size; sourcesList_i++)
                {
                    MixerSource source = (MixerSource)((ArrayList)sourcesList_tempvar).get(sourcesList_i);

                    // Null means no frame arrived since the last read; that source adds nothing
                    // this period.
                    byte[] sourceData = source.nextBuffer();

                    // Add sample data into buffer: 16-bit samples are summed and clipped.
                    if (sourceData != null)
                    {
                        for (int i = 0; i + 1 < ByteArrays.length(data); i += 2)
                        {
                            // Sources shorter than the output add only to the leading samples.
                            if (i + 1 < ByteArrays.length(sourceData))
                            {
                                int sum = ByteUtils.readShort(data, i) + ByteUtils.readShort(sourceData, i);
                                ByteUtils.writeShort((short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum)), data, i);
                            }
                        }
                    }
                }

                final Callback2 listener = this.outputListener;

                // Every event wraps the same data array, which is overwritten next period;
                // listeners that keep the bytes must copy them.
                if (listener != null) listener.invoke(new AudioBuffer(data, 0, ByteArrays.length(data)));
            }

            TimerThread.sleep(this.periodMillis);
        }

        sw.stop();
    }

    /**
    Removes an event callback. Format: function (audioBuffer).
        
    @param cb Callback to remove.
    */

    public void removeOutputListener(Callback2 cb)
    {
        outputListener = (Callback2)NodeUtils.split(outputListener, cb);
    }

    /**
    Removes an audio source from the mixer.
        
    @param name Name of the source.
    */

    public void removeSource(String name)
    {
        synchronized (this.sourcesLock)
        {
            MapUtil.remove(this.sources, name);
        }

        Log2.logTrace(StringUtils.concat("Removed audio mixer source: ", name));
    }

    /**
    Begins firing output events on a background timer thread until stop is called.
        
    @return TRUE if started, FALSE if already running.
    */

    public boolean start()
    {
        synchronized (this.runLock)
        {
            if (this.running) return false;

            this.runGeneration++;
            this.running = true;
        }

        // Each start creates a new thread; the loop exits once running is false or a later start began.
        TimerThread tt = new TimerThread(new MixerRunnable(this, this));
        tt.setIsBackground(true);
        tt.start();

        Log2.logTrace("Started audio mixer.");

        return true;
    }

    /**
    Stops firing output events.
        
    @return TRUE if stopped, FALSE if not running.
    */

    public boolean stop()
    {
        synchronized (this.runLock)
        {
            // Only clears the flag; the thread notices after its current sleep.
            if (this.running) this.running = false;
            else return false;
        }

        Log2.logTrace("Stopped audio mixer.");

        return true;
    }
}
