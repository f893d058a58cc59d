/*
 * Tests local media on the desktop and the JSON form of the option objects. applyMediaDefaults
 * with only audio enabled must report, through the start handler, a stream backed by a desktop
 * capture on the first device. The same test then drives the stream through mute, resume, device
 * cycling, playback speed and stop. The second test encodes each option type, parses it back and
 * compares either the encoded text or chosen fields.
 */
package app.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.network.AttributeMap;
import app.network.Callback2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Local media on the desktop: the default audio provider on the stand-in sound device, and the option objects' JSON. */
public class DesktopMediaTest
{
    @Test
    public void localAudioStartsOnTheDefaultDeviceMutesAndSwitches() throws Exception
    {
        // Start and error events share one recorder, so index 0 is whichever fired first; the cast
        // to Result fails the test if it was an error.
        final List<Object> events = new ArrayList<Object>();
        Callback2 record = new Callback2()
        {
            @Override
            public void invoke(Object event)
            {
                events.add(event);
            }
        };
        // Audio on and video off, matching the one audio track and no video tracks asserted below.
        StreamConfig config = new StreamConfig(true, false);
        config.setStartHandler(record);
        config.setErrorHandler(record);
        MediaSetup.applyMediaDefaults(config);

        LocalMediaStream stream = ((Result) events.get(0)).getPayload();
        AudioCapture capture = stream.getAudioSource();
        assertTrue(capture instanceof DesktopAudioCapture);
        assertTrue(capture.isCapturing());
        assertEquals("Loopback 1", capture.getDescription());
        assertArrayEquals(new String[] {"Loopback 1", "Loopback 2"}, MediaSetup.getAudioNames());
        // The stream's device list must equal the static list of names.
        assertArrayEquals(MediaSetup.getAudioNames(), stream.getAudioDevices());
        assertEquals(1, stream.getAudioTracks().length);
        assertEquals(0, stream.getVideoTracks().length);

        assertFalse(stream.isAudioMuted());
        // From unmuted, toggleAudio mutes and the capture stops; pauseAudio on an already muted
        // stream returns false, and resumeAudio unmutes.
        assertTrue(stream.toggleAudio());
        assertTrue("muted", stream.isAudioMuted());
        assertFalse(capture.isCapturing());
        assertFalse(stream.pauseAudio());
        assertTrue(stream.resumeAudio());
        assertFalse("unmuted", stream.isAudioMuted());

        // With two devices the index wraps, 0 to 1 and back to 0, and the capture's description
        // follows the index.
        stream.nextAudioDevice();
        assertEquals(1, stream.getAudioDevice());
        assertEquals("Loopback 2", capture.getDescription());
        stream.nextAudioDevice();
        assertEquals(0, stream.getAudioDevice());

        stream.setSpeed(0.5f);
        assertEquals(0.5f, stream.getPlaybackRate(), 0f);

        // stop releases the source and the tracks; the test then closes the line through the
        // capture reference it kept.
        stream.stop();
        assertEquals(null, stream.getAudioSource());
        assertEquals(0, stream.getAudioTracks().length);
        ((DesktopAudioCapture) capture).closeLine();
    }

    @Test
    public void optionObjectsRoundTripThroughJson() throws Exception
    {
        // Starts from DesktopAudioTest.settings with two channels, 48 kHz and device 1, then sets
        // the video fields so the encoded text covers them too.
        UserMediaOptions user = DesktopAudioTest.settings(2, 48000, 1);
        user.setVideoEnabled(true);
        user.setVideoDeviceNumber(new AttributeMap(3));
        user.setVideoWidth(640);
        user.setVideoHeight(480);
        user.setVideoFrameRate(30);
        user.setVideoClockRate(90000);
        UserMediaOptions userBack = UserMediaOptions.parse(MediaParamCodec.encodeUserMediaOptions(user));
        // Comparing the encoded text of the original and the parsed copy checks every encoded
        // field at once; the getters then check two values directly.
        assertEquals(MediaParamCodec.encodeUserMediaOptions(user), MediaParamCodec.encodeUserMediaOptions(userBack));
        assertEquals(48000, userBack.getSampleRate());
        assertEquals(1, (int) userBack.getDeviceNumber().getValue());

        AudioFormatSpec audio = new AudioFormatSpec();
        audio.setSampleRate(48000);
        audio.setChannels(2);
        AudioFormatSpec audioBack = AudioFormatSpec.parse(audio.describe());
        assertEquals(48000, audioBack.getSampleRate());
        assertEquals(2, audioBack.getChannels());

        CaptureSettings capture = new CaptureSettings();
        capture.setDeviceNumber(new AttributeMap(1));
        capture.setWidth(640);
        capture.setHeight(480);
        capture.setFrameRate(30);
        capture.setAudioEnabled(true);
        capture.setAudioClockRate(48000);
        // CaptureSettings is checked by its text and one getter, while AudioFormatSpec and
        // RenderConfig are checked by field only.
        CaptureSettings captureBack = CaptureSettings.deserialize(capture.toText());
        assertEquals(capture.toText(), captureBack.toText());
        assertEquals(480, captureBack.getHeight());

        RenderConfig clock = new RenderConfig();
        clock.setClockRate(90000);
        assertEquals(90000, RenderConfig.parse(clock.describe()).getClockRate());
    }
}
