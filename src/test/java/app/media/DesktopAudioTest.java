/*
 * Tests desktop audio capture and playback end to end. A renderer plays a square-wave tone, and a
 * frame listener on the capture counts loud 16-bit samples, so the count shows whether sound
 * reached the chosen device. The tests cover device listing and switching, failures on an
 * unsupported channel count with and without safe mode, and how the renderer limits latency when
 * it is handed a burst. The tests that play audio close the capture line when they finish.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.network.AttributeMap;
import app.network.Callback2;

import org.junit.Test;

/** Audio through javax.sound on the stand-in loopback devices ("Loopback 1" and "Loopback 2"). */
public class DesktopAudioTest
{
    /** Samples of captured audio louder than silence. */
    private volatile int loud;

    /**
     * Builds the options shared by these captures and by the JSON round-trip test; the device
     * index is wrapped in an AttributeMap.
     */
    static UserMediaOptions settings(int channels, int rate, int device)
    {
        UserMediaOptions settings = new UserMediaOptions();
        settings.setChannels(channels);
        settings.setSampleRate(rate);
        settings.setDeviceNumber(new AttributeMap(device));
        return settings;
    }

    private DesktopAudioCapture capture(int channels, int device) throws Exception
    {
        DesktopAudioCapture capture = new DesktopAudioCapture();
        // Every capture here runs at 48 kHz, the same rate as the renderer.
        capture.initialize(settings(channels, 48000, device));
        capture.addFrameListener(new Callback2()
        {
            @Override
            public void invoke(Object event)
            {
                AudioBuffer frame = ((ProcessEvent) event).getFrame();
                // Walks the frame two bytes at a time, and the i + 1 bound skips a trailing odd
                // byte so readShort never reads past the frame. Any sample above magnitude 1000
                // counts, which the tone's ±8000 always is. Stereo frames count each channel. The
                // listener runs on the capture side, which is why loud is volatile.
                for (int i = frame.getOffset(); i + 1 < frame.getOffset() + frame.getLength(); i += 2)
                {
                    if (Math.abs(ByteUtils.readShort(frame.getData(), i)) > 1000) loud++;
                }
            }
        });
        return capture;
    }

    private static AudioRenderer renderer(int channels) throws Exception
    {
        AudioRenderer renderer = new AudioRenderer();
        AudioFormatSpec spec = new AudioFormatSpec();
        spec.setSampleRate(48000);
        spec.setChannels(channels);
        renderer.initialize(spec);
        return renderer;
    }

    private static AudioBuffer tone(int channels, int ms)
    {
        // 48 samples per millisecond at 48 kHz, times the channel count: a 100 ms stereo tone is
        // 48 × 100 × 2 = 9600 shorts.
        short[] samples = new short[48 * ms * channels];
        // i / channels is the frame index, so both channels of a frame share a value; 24 frames at
        // +8000 then 24 at -8000 make a 1 kHz square wave.
        for (int i = 0; i < samples.length; i++) samples[i] = (short) (i / channels % 48 < 24 ? 8000 : -8000);
        return new AudioBuffer(AudioBuffer.shortsToBytes(samples));
    }

    @Test
    public void capturesWhatIsPlayedOnTheChosenDeviceAndSwitches() throws Exception
    {
        DesktopAudioCapture capture = capture(2, 0);
        assertArrayEquals(new String[] {"Loopback 1", "Loopback 2"}, capture.getDeviceNames());
        AudioRenderer renderer = renderer(2);
        assertTrue(capture.openLine());
        assertEquals("Loopback 1", capture.getDescription());
        for (int i = 0; i < 3; i++) renderer.playFrame(tone(2, 100));
        Thread.sleep(500);
        // Three 100 ms stereo tones hold 28800 samples if all are captured; the bar of 4800 leaves
        // room for audio lost while the line starts.
        assertTrue("played audio is captured", loud > 48 * 100);

        // After the switch, the renderer's tone must not reach device 1, so the later count has to
        // stay at zero.
        assertTrue(capture.switchDevice(1));
        assertEquals(1, capture.getDeviceId());
        assertEquals("Loopback 2", capture.getDescription());
        // A read on the old line may still be under way.
        Thread.sleep(200);
        // Reset only after the wait, so samples from a read still in progress on the old line are
        // not counted.
        loud = 0;
        for (int i = 0; i < 3; i++) renderer.playFrame(tone(2, 100));
        Thread.sleep(500);
        assertEquals("the other device stays silent", 0, loud);
        assertTrue(capture.closeLine());
        renderer.openPlayback();
    }

    @Test
    public void unsupportedFormatFailsInSafeModeAndWithout() throws Exception
    {
        DesktopAudioCapture capture = capture(3, 0);
        // Three channels is the format no device supports; with safe mode on, the message must
        // start with the safe-mode text instead of the format message.
        capture.setSafeMode(true);
        try
        {
            capture.openLine();
            fail();
        }
        catch (Exception e)
        {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Audio capture unavailable while in Safe Mode."));
        }
        capture = capture(3, 0);
        try
        {
            capture.openLine();
            fail();
        }
        catch (Exception e)
        {
            assertEquals("No audio devices found to support audio format.", e.getMessage());
        }
    }

    @Test
    public void playbackDropsAudioPastTheLatencyCapUntilTheQueueDrains() throws Exception
    {
        DesktopAudioCapture capture = capture(1, 0);
        AudioRenderer renderer = renderer(1);
        capture.openLine();
        long start = System.nanoTime();
        // Twenty 100 ms mono tones are 2 s of audio; playFrame must not block on it, so the loop
        // has to finish in under a second.
        for (int i = 0; i < 20; i++) renderer.playFrame(tone(1, 100));
        // Without trimming the 0.5 s line buffer would hold the burst of 2 s for about 1.5 s.
        assertTrue(System.nanoTime() - start < 1000000000L);
        Thread.sleep(700);
        int kept = loud;
        // 48 samples per ms of mono, so 7200 to 24000 samples is 150 to 500 ms heard: the renderer
        // dropped most of the burst instead of queueing it.
        assertTrue("about 300 ms played, got " + kept, kept > 48 * 150 && kept < 48 * 500);
        renderer.playFrame(tone(1, 100));
        Thread.sleep(400);
        // Once the queue has drained, one more 100 ms frame must add at least 50 ms, or 2400
        // samples.
        assertTrue("plays again once drained", loud > kept + 48 * 50);
        capture.closeLine();
        renderer.openPlayback();
    }
}
