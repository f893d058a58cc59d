package app.media;

/**
 * G.711 A-law (PCMA) audio codec: 8 kHz mono, one byte per sample, 20 ms per packet.
 */
public class PcmaEncoder extends G711Encoder
{
    public PcmaEncoder()
    {
        super(false);
    }
}
