/*
 * Tests the static resample method on buffers of 16-bit samples: 8 kHz mono to 16 kHz stereo by
 * linear interpolation, and refusal of a channel change it does not support. The helpers write and
 * read samples through ByteUtils, two bytes each.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ResamplerTest
{
    private static AudioBuffer samples(short... values)
    {
        byte[] data = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++)
        {
            ByteUtils.writeShort(values[i], data, 2 * i);
        }
        return new AudioBuffer(data, 0, data.length);
    }

    private static short sample(AudioBuffer buffer, int index)
    {
        return ByteUtils.readShort(buffer.getData(), buffer.getOffset() + 2 * index);
    }

    @Test
    public void upsamplesMonoToStereoByInterpolation()
    {
        AudioBuffer frame = samples((short) 0, (short) 100, (short) 200, (short) 300);
        assertTrue(Resampler.resample(frame, new Resampler(8000, 16000), 1, 2));
        // Four mono samples, doubled in rate and in channels, give 16 samples, or 32 bytes.
        assertEquals(32, frame.getLength());
        // Each inserted value is the midpoint of its neighbours; the last input sample has no
        // successor, so 300 repeats. Both channels carry the same value.
        short[] expected = { 0, 50, 100, 150, 200, 250, 300, 300 };
        for (int i = 0; i < expected.length; i++)
        {
            assertEquals(expected[i], sample(frame, 2 * i));
            assertEquals(expected[i], sample(frame, 2 * i + 1));
        }
    }

    @Test
    public void refusesChannelCountsItCannotConvert()
    {
        AudioBuffer frame = samples((short) 1, (short) 2, (short) 3);
        // Three channels to one is refused, and the buffer keeps its 6 bytes.
        assertFalse(Resampler.resample(frame, null, 3, 1));
        assertEquals(6, frame.getLength());
    }
}
