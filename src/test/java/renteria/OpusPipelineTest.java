/*
 * OpusPipeline's echo cancelling is checked at 16 kHz mono. farEnd makes each 20 ms far-end frame.
 * For every rendered frame, an output listener on the transport builds a delayed, halved
 * microphone frame, passes it through process and sends the next far-end frame. energy then
 * compares the microphone input with the processed capture over the last 50 periods.
 */
package renteria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.media.AudioBuffer;
import app.media.ByteUtils;
import app.network.Callback2;

import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class OpusPipelineTest
{
    /** 20 ms at 16 kHz mono: the mixer's period. */
    private static final int SAMPLES = 320;

    private static AudioBuffer farEnd(Random random, int period)
    {
        byte[] data = new byte[SAMPLES * 2];
        for (int i = 0; i < SAMPLES; i++)
        {
            int t = period * SAMPLES + i;
            // The pitch sweeps slowly between 100 and 500 Hz at amplitude 5000. Gaussian noise
            // with a deviation of 1500 comes from the seeded Random, so every run gives the same
            // signal.
            double tone = 5000 * Math.sin(2 * Math.PI * (300 + 200 * Math.sin(t / 1500.0)) * t / 16000);
            ByteUtils.writeShort((short) (tone + 1500 * random.nextGaussian()), data, 2 * i);
        }
        return new AudioBuffer(data);
    }

    private static double energy(byte[] pcm, int offset, int length)
    {
        double sum = 0;
        for (int i = offset; i < offset + length; i += 2)
        {
            sum += Math.pow(ByteUtils.readShort(pcm, i), 2);
        }
        return sum;
    }

    /**
     * The far end goes out through the mixer and is rendered; the microphone picks it up 40 ms
     * later at half level. Once the canceller has converged, the processed capture holds little
     * of that echo.
     */
    @Test
    public void captureComesOutWithTheRenderedEchoRemoved() throws Exception
    {
        final OpusPipeline pipeline = new OpusPipeline(16000, 1);
        final Random random = new Random(3);
        final double[] energies = new double[2];
        final CountDownLatch done = new CountDownLatch(1);
        pipeline.getTransport().addOutputListener(new Callback2()
        {
            private final byte[][] played = new byte[3][SAMPLES * 2];
            private int period;

            @Override
            public void invoke(Object frame)
            {
                AudioBuffer render = (AudioBuffer) frame;
                // The played frames form a ring of three slots, indexed by period.
                System.arraycopy(render.getData(), render.getOffset(), played[period % 3], 0, SAMPLES * 2);
                byte[] microphone = new byte[6 + SAMPLES * 2];
                // Slot (period + 1) % 3 holds the frame from two periods back, 40 ms ago. In
                // periods 0 and 1 that slot is still all zero, so the microphone starts silent.
                byte[] echo = played[(period + 1) % 3];
                for (int i = 0; i < SAMPLES * 2; i += 2)
                {
                    // Each echo sample is halved and written after a 6-byte lead-in, which matches
                    // the offset given to AudioBuffer.
                    ByteUtils.writeShort((short) (ByteUtils.readShort(echo, i) / 2), microphone, 6 + i);
                }
                byte[] processed = pipeline.process(new AudioBuffer(microphone, 6, SAMPLES * 2));
                assertEquals(SAMPLES * 2, processed.length);
                // Energy is counted only for periods 150 to 199, 50 periods, after the canceller
                // has had 150 periods to converge.
                if (period >= 150)
                {
                    energies[0] += energy(microphone, 6, SAMPLES * 2);
                    energies[1] += energy(processed, 0, SAMPLES * 2);
                }
                pipeline.send("far", farEnd(random, ++period));
                if (period == 200) done.countDown();
            }
        });
        // One far-end frame is queued before start, so there is audio to render in the first
        // period.
        pipeline.send("far", farEnd(random, 0));
        pipeline.start();
        assertTrue(done.await(30, TimeUnit.SECONDS));
        pipeline.stop();
        double ratio = energies[1] / energies[0];
        // A ratio below 0.1 means the echo is at least 10 dB weaker after processing.
        assertTrue("echo energy left " + ratio, ratio < 0.1);
    }
}
