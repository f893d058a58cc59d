package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class CaptureEngineTest
{
    private final BlockingQueue<AudioFrameEvent> frames = new LinkedBlockingQueue<AudioFrameEvent>();

    private final CaptureController controller = new CaptureController()
    {
        public void onAudioData(AudioFrameEvent event)
        {
            frames.add(event);
        }

        public void logInfo(String message)
        {
        }

        public void logDebug(String message)
        {
        }

        public void logWarning(String message)
        {
        }

        public void logError(String message)
        {
        }

        public void logTrace(String message)
        {
        }
    };

    @After
    public void restore()
    {
        CaptureEngine.setGain(100);
        ShadowAudioRecord.clearSource();
    }

    private static short sample(AudioFrameEvent event, int index)
    {
        byte[] data = event.getData();
        int offset = event.getOffset() + 2 * index;
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8));
    }

    @Test
    public void capturesTwentyMillisecondFramesWithGainAndMute() throws Exception
    {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking)
            {
                for (int i = offset; i + 1 < offset + size; i += 2)
                {
                    buffer[i] = (byte) 1000;
                    buffer[i + 1] = (byte) (1000 >> 8);
                }
                return size;
            }
        });
        CaptureEngine engine = new CaptureEngine(RuntimeEnvironment.getApplication());
        engine.setChannelCount(8000);
        engine.setFrameSize(1);
        CaptureEngine.setGain(50);
        engine.addFrameListener(controller);
        assertTrue(engine.open());
        AudioFrameEvent event = frames.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(320, event.getLength());
        assertEquals(500, sample(event, 0));
        assertEquals(500, sample(event, 159));

        engine.setMuted(true);
        frames.clear();
        event = frames.poll(5, TimeUnit.SECONDS);
        event = frames.poll(5, TimeUnit.SECONDS);
        assertEquals(0, sample(event, 0));
        engine.stop();
    }
}
