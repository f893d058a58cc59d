package app.media;

import app.transport.FormatNegotiation;
import app.transport.RtcpPacket;

/**
 * G.711 mu-law (PCMU) audio codec: 8 kHz mono, one byte per sample, 20 ms per packet.
 */
public class PcmuEncoder extends AudioEncoder
{
    private AudioPacketizer packetizer = new AudioPacketizer();

    public PcmuEncoder()
    {
        super(20);
    }

    @Override
    public byte[] encodeSamples(AudioBuffer frame)
    {
        return G711.encode(frame, true);
    }

    @Override
    public AudioBuffer toFrame(byte[] data)
    {
        return G711.decode(data, true);
    }

    @Override
    public byte[] encodeAudio(FormatNegotiation packet)
    {
        return packetizer.encodeFrame(packet);
    }

    @Override
    public FormatNegotiation[] decodeAudio(byte[] data)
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
