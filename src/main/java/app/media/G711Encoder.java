/*
 * Adapts G711 to AudioEncoder. Samples are companded in whichever law was fixed at construction,
 * and an AudioPacketizer moves encoded bytes to and from RTP datagrams, using the clock rate and
 * buffer duration.
 */
package app.media;

import app.transport.RtpDatagram;
import app.transport.RtcpPacket;

/**
 * G.711 audio codec, mu-law (PCMU) or A-law (PCMA): 8 kHz mono, one byte per sample, 20 ms per packet.
 */
public abstract class G711Encoder extends AudioEncoder
{
    private AudioPacketizer packetizer = new AudioPacketizer();
    /**
     * Set by the subclass; true selects mu-law in both directions.
     */
    private final boolean muLaw;

    protected G711Encoder(boolean muLaw)
    {
        super(20);
        this.muLaw = muLaw;
    }

    @Override
    public byte[] encodeSamples(AudioBuffer frame)
    {
        return G711.encode(frame, muLaw);
    }

    @Override
    public AudioBuffer toFrame(byte[] data)
    {
        return G711.decode(data, muLaw);
    }

    @Override
    public byte[] depacketize(RtpDatagram packet)
    {
        return packetizer.encodeFrame(packet);
    }

    @Override
    public RtpDatagram[] packetize(byte[] data)
    {
        return packetizer.packetize(data, getClockRate(), getBufferMillis());
    }

    @Override
    public void processRtcp(RtcpPacket[] packets)
    {
    }

    @Override
    public void onClose()
    {
    }
}
