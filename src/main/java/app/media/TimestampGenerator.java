package app.media;

import app.network.DateUtils;
import app.network.Log2;
import app.transport.RtpDatagram;

/**
Generates timestamps. Allows jumps to be detected.
*/

public abstract class TimestampGenerator extends FrameEncoder
{
    /**
     * In milliseconds; the default is 1000.
     */
    private int latency = 1000;
    private long lastTimestamp = 0;
    /**
     * -1 means no call yet; the first call records the wall-clock start.
     */
    private long startTime = -1;
    private boolean paused;

    protected TimestampGenerator()
    {
    }

    /**
    If true, the timestamp isn't checked against the wall clock.
    */

    public boolean isPaused()
    {
        return this.paused;
    }

    /*
    Returns the timestamp for the current frame and advances it by the given duration at the
        given sample rate.
        
    @param sampleRate Audio sample rate.
    @param duration Duration of the frame in milliseconds.
    @return Timestamp for the frame.
    */

    public long generateTimestamp(int sampleRate, int duration)
    {
        // Wall-clock time in ticks of 100 ns.
        long timestamp = DateUtils.toTicks(DateUtils.currentDate());
        if (this.startTime == -1) this.startTime = timestamp;

        // Timestamps count samples, not ticks.
        long returned = this.lastTimestamp;

        if (!this.isPaused())
        {
            // If the timestamps get out of sync, then reset them forward.
            long sec = timestamp - this.startTime;
            // Wall-clock ticks minus audio time in ticks. At 48000 Hz, 48000 samples is 10,000,000
            // ticks, or one second.
            long predBuf = sec - ((returned * 10000000L) / sampleRate);

            // Latency in milliseconds times 10000 gives ticks; 1000 ms is 10,000,000 ticks.
            if (predBuf > (this.getLatency() * 10000))
            {
                if (Log2.isErrorEnabled())
                {
                    Log2.logTrace("Audio leap detected. Resetting timestamp using wall clock.");
                }

                // Jump to the wall-clock sample count: 20,000,000 ticks at 48000 Hz gives 96000.
                returned = (sampleRate * sec) / 10000000L;
            }
        }

        // Advance by the frame length in samples: 20 ms at 48000 Hz adds 960.
        this.lastTimestamp = ((duration * sampleRate) / 1000) + returned;
        return returned;
    }

    /**
    The tolerable difference between the audio timestamp and the wall clock time (in milliseconds).
    */

    public int getLatency()
    {
        return this.latency;
    }

    /**
    If true, the timestamp isn't checked against the wall clock.
        
    @param val New value.
    */

    public void setPaused(boolean val)
    {
        this.paused = val;
    }

    /**
    The tolerable difference between the audio timestamp and the wall clock time (in milliseconds).
        
    @param val New value.
    */

    public void setLatency(int val)
    {
        this.latency = val;
    }

    /**
    Packages encoded data into frame(s).
        
    @param buffer Encoded data.
    @param off Offset within the buffer.
    @param len Number of bytes in the buffer starting at the offset.
    @return Encoded frame(s).
    */

    public abstract RtpDatagram[] packetize(byte[] buffer, int off, int len);
}
