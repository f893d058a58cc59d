/*
 * Checks AudioMixer output. One test submits two mono sources and expects per-sample sums clipped
 * to the 16-bit range. The other registers a 2 kHz stereo source and expects it downmixed and
 * resampled to the mixer's 1 kHz mono. Each listener keeps only the first output it sees and
 * releases a latch, so each test waits at most 5 s after start before stopping the mixer.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.network.Callback2;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class AudioMixerTest
{
    /**
     * Packs the shorts two bytes each through ByteUtils.writeShort into a buffer that spans the
     * whole array.
     */
    private static AudioBuffer samples(short... values)
    {
        byte[] data = new byte[values.length * 2];
        for (int i = 0; i < values.length; i++)
        {
            ByteUtils.writeShort(values[i], data, 2 * i);
        }
        return new AudioBuffer(data, 0, data.length);
    }

    @Test
    public void sumsSourcesAndClipsAtTheSampleRange() throws Exception
    {
        // 1 kHz mono, 4 ms periods: 4 samples a period.
        AudioMixer mixer = new AudioMixer(1000, 1, 4);
        final byte[][] output = new byte[1][];
        final CountDownLatch mixed = new CountDownLatch(1);
        mixer.addOutputListener(new Callback2()
        {
            @Override
            public void invoke(Object frame)
            {
                AudioBuffer buffer = (AudioBuffer) frame;
                // Only the first mixed period is kept; later ones are ignored.
                if (output[0] == null)
                {
                    // The data is cloned so that any later reuse of the buffer cannot change what
                    // is checked.
                    output[0] = buffer.copy().getData().clone();
                    mixed.countDown();
                }
            }
        });
        mixer.submitFrame("a", samples((short) 1000, (short) 300, (short) 30000, (short) -30000));
        mixer.submitFrame("b", samples((short) 2000, (short) -500, (short) 10000, (short) -10000));
        mixer.start();
        assertTrue(mixed.await(5, TimeUnit.SECONDS));
        mixer.stop();
        // Expected sums: 1000 + 2000 = 3000 and 300 − 500 = −200, while 30000 + 10000 = 40000
        // clips to 32767 and −30000 − 10000 = −40000 clips to −32768.
        assertEquals(3000, ByteUtils.readShort(output[0], 0));
        assertEquals(-200, ByteUtils.readShort(output[0], 2));
        assertEquals(Short.MAX_VALUE, ByteUtils.readShort(output[0], 4));
        assertEquals(Short.MIN_VALUE, ByteUtils.readShort(output[0], 6));
    }

    @Test
    public void sourcesAreResampledToTheMixerFormat() throws Exception
    {
        AudioMixer mixer = new AudioMixer(1000, 1, 4);
        mixer.addSource("stereo", 2000, 2);
        final byte[][] output = new byte[1][];
        final CountDownLatch mixed = new CountDownLatch(1);
        mixer.addOutputListener(new Callback2()
        {
            @Override
            public void invoke(Object frame)
            {
                if (output[0] == null)
                {
                    output[0] = ((AudioBuffer) frame).getData().clone();
                    mixed.countDown();
                }
            }
        });
        // 8 stereo frames at 2 kHz: left 100, right 300 -> mono 200, 4 samples at 1 kHz.
        short[] stereo = new short[16];
        for (int i = 0; i < 16; i += 2)
        {
            stereo[i] = 100;
            stereo[i + 1] = 300;
        }
        // The frame is accepted because "stereo" was registered with addSource beforehand.
        assertTrue(mixer.submitFrame("stereo", samples(stereo)));
        mixer.start();
        assertTrue(mixed.await(5, TimeUnit.SECONDS));
        mixer.stop();
        // i steps 2 bytes at a time across the four output samples of one 4 ms period.
        for (int i = 0; i < 8; i += 2)
        {
            assertEquals(200, ByteUtils.readShort(output[0], i));
        }
    }
}
