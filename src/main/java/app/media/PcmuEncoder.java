package app.media;

/**
 * G.711 mu-law (PCMU) audio codec: 8 kHz mono, one byte per sample, 20 ms per packet.
 */
public class PcmuEncoder extends G711Encoder
{
    public PcmuEncoder()
    {
        super(true);
    }
}
