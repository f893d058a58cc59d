/*
 * Holds one queued media packet for JitterBuffer: the RTP datagram, plus its frame format,
 * session, flags and time.
 */
package app.transport;

class JitterEntry
{
    public MediaFormat getFrame() {
        return frame;
    }

    private MediaFormat frame;
    private int sequenceNumber;
    private MediaSession codec;
    private RtpDatagram data;
    private int flags;
    private long time;

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public MediaSession getCodec() {
        return codec;
    }

    /**
     * JitterBuffer reads the ordering sequence from this datagram, not from the sequenceNumber
     * field.
     */
    public RtpDatagram getData() {
        return data;
    }

    public int getFlags() {
        return flags;
    }

    public long getTime() {
        return time;
    }

    public void setFrame(MediaFormat frame) {
        this.frame = frame;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setCodec(MediaSession codec) {
        this.codec = codec;
    }

    public void setData(RtpDatagram data) {
        this.data = data;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public JitterEntry()
    {

    }
}
