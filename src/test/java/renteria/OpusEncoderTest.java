/*
 * OpusEncoder and OpusDecoder round-trip a 48 kHz stereo tone. tone builds each 20 ms PCM frame,
 * and energy sums squared samples so that the last decoded frame can be compared with its input. A
 * second test checks that bytes the decoder cannot parse give null.
 */
package renteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class OpusEncoderTest
{
    private static final int SAMPLES = 960;

    /** 20 ms of a 440 Hz tone, 48 kHz stereo, 16-bit little-endian, after a 10-byte lead-in. */
    private static byte[] tone(int frame)
    {
        // 960 stereo 16-bit samples take 3840 bytes, placed after 10 leading bytes that the encode
        // call skips through its offset.
        byte[] pcm = new byte[10 + SAMPLES * 4];
        for (int i = 0; i < SAMPLES; i++)
        {
            // Using frame * SAMPLES + i keeps the phase continuous across frames, and the
            // amplitude 8000 stays well inside the 16-bit range.
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (frame * SAMPLES + i) / 48000.0));
            for (int channel = 0; channel < 2; channel++)
            {
                pcm[10 + 4 * i + 2 * channel] = (byte) sample;
                pcm[10 + 4 * i + 2 * channel + 1] = (byte) (sample >> 8);
            }
        }
        return pcm;
    }

    private static double energy(byte[] pcm, int offset)
    {
        double sum = 0;
        // The loop stops before a lone trailing byte, because each sample needs two bytes.
        for (int i = offset; i + 1 < pcm.length; i += 2)
        {
            short sample = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
            sum += sample * (double) sample;
        }
        return sum;
    }

    @Test
    public void encodeThenDecodeGivesTheFrameBack()
    {
        OpusEncoder encoder = new OpusEncoder(48000, 2, 20);
        OpusDecoder decoder = new OpusDecoder(48000, 2, 20);
        byte[] decoded = null;
        byte[] input = null;
        for (int frame = 0; frame < 10; frame++)
        {
            input = tone(frame);
            byte[] encoded = encoder.encode(input, 10, SAMPLES * 4);
            // Each packet must be non-empty and shorter than 960 bytes, a quarter of the 3840-byte
            // input.
            assertTrue(encoded.length > 0 && encoded.length < SAMPLES * 4 / 4);
            decoded = decoder.decode(encoded);
        }
        assertEquals(SAMPLES * 4, decoded.length);
        // Only the last frame is compared, after nine earlier ones have passed through both
        // codecs. A ratio between 0.5 and 2 keeps the level within a factor of two.
        double ratio = energy(decoded, 0) / energy(input, 10);
        assertTrue("energy ratio " + ratio, ratio > 0.5 && ratio < 2);
        encoder.destroy();
        decoder.destroy();
    }

    @Test
    public void undecodableDataGivesNull()
    {
        OpusDecoder decoder = new OpusDecoder(48000, 2, 20);
        assertNull(decoder.decode(new byte[] { (byte) 0xFF, (byte) 0xFF, (byte) 0xFF }));
    }
}
