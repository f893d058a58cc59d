/*
 * Captures microphone audio through AudioRecord and fans it out to registered listeners. open
 * builds the record with platform effects on its session, then starts a reader thread that loops
 * on 20 ms reads, applies the static gain and hands each frame to a snapshot of the listeners,
 * whose logError gets any errors. The format fields are read only by open, so changes apply at the
 * next open. close ends the thread and releases effects and record; stop also drops every
 * listener.
 */
package app.audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import java.util.ArrayList;

/**
 * Microphone capture over AudioRecord. A reader thread delivers 20 ms frames of 16-bit PCM to the
 * frame listeners.
 */
public class CaptureEngine
{
    /**
     * Static, so gain and the three effect switches are shared by every engine; the switches are
     * read only in open, gain on every sample.
     */
    private static int gain = 100;
    private static boolean noiseSuppression = true;
    private static boolean echoCancel = true;
    private static boolean autoGain = true;

    private final AudioManager audioManager;
    private final ArrayList<CaptureController> listeners = new ArrayList<CaptureController>();
    private final ArrayList<AudioEffect> effects = new ArrayList<AudioEffect>();
    private int sampleRate = 48000;
    private int channels = 1;
    private int bufferSize;
    private int deviceId = -1;
    /**
     * Volatile because the reader thread polls these three on every frame while other threads set
     * them.
     */
    private volatile boolean enabled = true;
    private volatile boolean muted;
    private volatile boolean paused;
    private AudioRecord record;
    private Thread reader;
    private volatile boolean reading;

    public CaptureEngine(Context context)
    {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Gain in percent applied to every captured sample. */
    public static int getGain()
    {
        return gain;
    }

    public static void setGain(int value)
    {
        gain = value;
    }

    public static boolean isNoiseSuppression()
    {
        return noiseSuppression;
    }

    public static void setNoiseSuppression(boolean value)
    {
        noiseSuppression = value;
    }

    public static boolean isEchoCancel()
    {
        return echoCancel;
    }

    public static void setEchoCancel(boolean value)
    {
        echoCancel = value;
    }

    public static boolean isAutoGain()
    {
        return autoGain;
    }

    public static void setAutoGain(boolean value)
    {
        autoGain = value;
    }

    public int getBufferSize()
    {
        return bufferSize;
    }

    public void setBufferSize(int value)
    {
        bufferSize = value;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean value)
    {
        enabled = value;
    }

    public boolean isMuted()
    {
        return muted;
    }

    public void setMuted(boolean value)
    {
        muted = value;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean value)
    {
        paused = value;
    }

    /** The input device id, or -1 for the default input. */
    public int getDeviceId()
    {
        return deviceId;
    }

    public void setDeviceId(int value)
    {
        deviceId = value;
    }

    /** The sample rate in Hz. */
    public int getSampleRate()
    {
        return sampleRate;
    }

    public void setSampleRate(int value)
    {
        sampleRate = value;
    }

    /** The number of channels. */
    public int getChannels()
    {
        return channels;
    }

    public void setChannels(int value)
    {
        channels = value;
    }

    public void addFrameListener(CaptureController listener)
    {
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public String getDescription()
    {
        return "Android Audio Capture";
    }

    /**
     * Opens the microphone and starts reading; false when AudioRecord can't be opened.
     */
    public synchronized boolean open()
    {
        int channelMask = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        // A non-positive minimum means the platform rejects this rate and channel combination,
        // since it returns error codes rather than sizes.
        int minSize = AudioRecord.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        if (minSize <= 0)
        {
            log("Unsupported capture format " + sampleRate + "Hz/" + channels + "ch.");
            return false;
        }
        // bufferSize can only raise the buffer; values below the platform minimum are ignored.
        record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, bufferSize));
        if (record.getState() != AudioRecord.STATE_INITIALIZED)
        {
            record.release();
            record = null;
            log("Could not open the microphone.");
            return false;
        }
        if (deviceId >= 0)
        {
            for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS))
            {
                if (device.getId() == deviceId)
                {
                    record.setPreferredDevice(device);
                }
            }
        }
        // Effects attach to the record's session id, and a create that returns null is skipped by
        // addEffect.
        int session = record.getAudioSessionId();
        if (echoCancel && AcousticEchoCanceler.isAvailable())
        {
            addEffect(AcousticEchoCanceler.create(session));
        }
        if (noiseSuppression && NoiseSuppressor.isAvailable())
        {
            addEffect(NoiseSuppressor.create(session));
        }
        if (autoGain && AutomaticGainControl.isAvailable())
        {
            addEffect(AutomaticGainControl.create(session));
        }
        record.startRecording();
        AudioDeviceInfo routed = record.getRoutedDevice();
        // deviceId is overwritten with the device actually routed, or -1 when none is reported, so
        // getDeviceId reflects the live input after open.
        deviceId = routed == null ? -1 : routed.getId();
        reading = true;
        // The thread reads through its own reference, so close nulling record does not change what
        // the loop uses.
        final AudioRecord source = record;
        reader = new Thread(new Runnable()
        {
            public void run()
            {
                read(source);
            }
        }, "CaptureEngine");
        reader.start();
        return true;
    }

    private void read(AudioRecord source)
    {
        // One 20 ms frame is sampleRate/50 samples per channel times 2 bytes, e.g. 48000/50*1*2 =
        // 1920 bytes.
        byte[] frame = new byte[sampleRate / 50 * channels * 2];
        while (reading)
        {
            int count = source.read(frame, 0, frame.length);
            // Reading goes on while paused or disabled, so the record's buffer keeps draining and
            // those frames are just dropped.
            if (count <= 0 || paused || !enabled)
            {
                continue;
            }
            // A fresh array per event, so no listener sees the next read overwrite it; when muted
            // it stays all zero, giving count bytes of silence.
            byte[] data = new byte[count];
            if (!muted)
            {
                for (int i = 0; i + 1 < count; i += 2)
                {
                    // Rebuilds a little-endian signed sample and scales it by gain percent, e.g.
                    // bytes 0x10, 0xFF give -240, which gain 150 turns into -360.
                    int sample = (short) ((frame[i] & 0xff) | (frame[i + 1] << 8)) * gain / 100;
                    // Clamps to the 16-bit range: 20000 at gain 200 becomes 40000, then 32767.
                    sample = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sample));
                    data[i] = (byte) sample;
                    data[i + 1] = (byte) (sample >> 8);
                }
            }
            AudioFrameEvent event = new AudioFrameEvent();
            event.setData(data);
            event.setOffset(0);
            event.setLength(count);
            for (CaptureController listener : listeners())
            {
                listener.onAudioData(event);
            }
        }
    }

    /** Stops reading and releases the microphone. */
    public synchronized void close()
    {
        // Cleared first so the loop exits after its current read; the join waits at most one
        // second and is skipped when close runs on the reader thread, which could not join itself.
        reading = false;
        if (reader != null && reader != Thread.currentThread())
        {
            try
            {
                reader.join(1000);
            }
            catch (InterruptedException e)
            {
                Thread.currentThread().interrupt();
            }
        }
        reader = null;
        for (AudioEffect effect : effects)
        {
            effect.release();
        }
        effects.clear();
        if (record != null)
        {
            record.stop();
            record.release();
            record = null;
        }
    }

    /** Closes the engine for good: no listener gets audio after this. */
    public void stop()
    {
        // After this a later open would still read but deliver to no listener, since all are
        // removed.
        close();
        synchronized (listeners)
        {
            listeners.clear();
        }
    }

    private CaptureController[] listeners()
    {
        synchronized (listeners)
        {
            // Copying under the lock lets dispatch iterate without holding it while listeners run
            // or are added.
            return listeners.toArray(new CaptureController[0]);
        }
    }

    private void addEffect(AudioEffect effect)
    {
        if (effect != null)
        {
            effect.setEnabled(true);
            effects.add(effect);
        }
    }

    private void log(String message)
    {
        // Errors go to every listener's logError; before any listener is added they are lost.
        for (CaptureController listener : listeners())
        {
            listener.logError(message);
        }
    }
}
