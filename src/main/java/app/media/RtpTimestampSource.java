/*
 * Abstract encoder base that keeps an RTP timestamp, advanced according to the time between calls
 * to nextTimestamp.
 */
package app.media;

import app.network.DateUtils;
import app.transport.RtpDatagram;

public abstract class RtpTimestampSource extends FrameEncoder
{
    private long timestamp = 0L;
    private long lastClockTime = 0L;

    /**
     * Returns the value from before this call's advance, and the first call only records the
     * clock. Later, with 200000 ticks since the last call, the divisor is 10000000/200000 = 50, so
     * paramInt 8000 adds 160. A gap over 10000000 ticks gives a zero divisor and no advance.
     */
    public long nextTimestamp(int paramInt) {
        long l1 = this.timestamp;
        long l2 = DateUtils.toTicks(DateUtils.currentDate());
        if (this.lastClockTime > 0L)
        {
            long l3 = l2 - this.lastClockTime;
            if (l3 > 0L)
            {
                long l4 = 10000000L / l3;
                if (l4 > 0L)
                    this.timestamp += paramInt / l4;
            }
        }
        this.lastClockTime = l2;
        return l1;
    }

    public abstract RtpDatagram[] packetize(byte[] paramArrayOfByte, int paramInt);

    protected RtpTimestampSource() {
    }
}
