/*
 * Tests applyMediaDefaults with sources supplied in the config. With working audio and video it
 * must report the stream and then a config event; when the audio device cannot be opened it must
 * report only the error. Every handler appends to the same list, so the order of the events is
 * checked as well.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.network.Callback2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MediaSetupTest
{
    private final List<Object> events = new ArrayList<Object>();

    private Callback2 record()
    {
        return new Callback2()
        {
            @Override
            public void invoke(Object event)
            {
                events.add(event);
            }
        };
    }

    @Test
    public void startsLocalAudioAndVideoAndReportsTheStream() throws Exception
    {
        StreamConfig config = new StreamConfig(true, true);
        DirectAudioProvider audio = new DirectAudioProvider();
        // The supplied audio provider and video output replace the defaults; their names come back
        // as the Result's message and code.
        config.setSource(audio);
        config.setOutput(new OutgoingVideoCapture());
        config.setErrorHandler(record());
        config.setStartHandler(record());
        config.setStopHandler(record());
        MediaSetup.applyMediaDefaults(config);

        // Two events: the Result with the stream first, then a ConfigStub with video enabled.
        assertEquals(2, events.size());
        Result ready = (Result) events.get(0);
        LocalMediaStream stream = ready.getPayload();
        assertEquals("Direct Audio", ready.getMessage());
        assertEquals("Outgoing Video Capture", ready.getCode());
        assertEquals(1, stream.getAudioTracks().length);
        assertEquals(1, stream.getVideoTracks().length);
        assertTrue(audio.isCapturing());
        assertTrue(((ConfigStub) events.get(1)).isVideoEnabled());
    }

    @Test
    public void missingAudioDeviceReportsTheError() throws Exception
    {
        StreamConfig config = new StreamConfig(true, false);
        // Returning false from openDevice makes the audio provider fail to open.
        config.setSource(new DirectAudioProvider()
        {
            @Override
            public boolean openDevice()
            {
                return false;
            }
        });
        config.setErrorHandler(record());
        config.setStopHandler(record());
        MediaSetup.applyMediaDefaults(config);

        // Only the error is recorded; the stop handler receives nothing.
        assertEquals(1, events.size());
        assertEquals("Could not access audio device. Audio device is unavailable.", ((ErrorCallback) events.get(0)).getError().getMessage());
    }
}
