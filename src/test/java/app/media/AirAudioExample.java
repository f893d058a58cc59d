/*
 * Reaches the extension only through each context's FREFunction table. It polls the capture
 * context's status events every 10 ms, pulls each announced batch and hands every frame to the
 * render context until at least 50 frames have passed through. Afterwards the capture is stopped,
 * both contexts are destroyed and disposed, and the totals are printed. The shadow listener counts
 * how many PCM bytes reached the shadowed AudioTrack.
 */
package app.media;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioTrack;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * The README's AIR media example (not a test: surefire runs it only when named with -Dtest). It
 * does the AIR side's part: creates the capture and render contexts of the media extension, starts
 * capture from a microphone that hears a 440 Hz tone, pulls the PCMU frames that each
 * "raiseFrames" event announces with getFrames, and renders them to the speaker.
 */
@RunWith(RobolectricTestRunner.class)
public class AirAudioExample
{
    /**
     * Looks the function up by name; an unknown name yields null and the call then throws
     * NullPointerException.
     */
    private static FREObject call(FREContext context, String name, FREObject... args) throws Exception
    {
        return ((FREFunction) context.getFunctions().get(name)).call(context, args);
    }

    @Test
    public void run() throws Exception
    {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            // The counter lives across reads, so the tone stays continuous from one buffer to the
            // next.
            private long sample;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking)
            {
                // Each 4-byte step is one stereo frame of two 16-bit little-endian samples. The i
                // + 3 bound leaves any trailing partial frame unwritten.
                for (int i = offset; i + 3 < offset + size; i += 4, sample++)
                {
                    // Amplitude 8000 at 440 Hz over a 48 kHz clock; for example, sample 0 gives 0.
                    short value = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 48000));
                    // The same value goes to both channels: low bytes at i and i + 2, high bytes
                    // at i + 1 and i + 3.
                    buffer[i] = buffer[i + 2] = (byte) value;
                    buffer[i + 1] = buffer[i + 3] = (byte) (value >> 8);
                }
                return size;
            }
        });
        // A one-element array lets the anonymous listener add to a count that run reads
        // afterwards.
        final int[] played = new int[1];
        ShadowAudioTrack.addAudioDataListener(new ShadowAudioTrack.OnAudioDataWrittenListener()
        {
            public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format)
            {
                played[0] += data.length;
            }
        });

        FREContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AudioExtension extension = new AudioExtension();
        FREContext capture = extension.createContext("AdobeAudioCaptureProvider");
        FREContext render = extension.createContext("AdobeAudioRenderProvider");
        // Capture matches the 48 kHz stereo source, while render is set to 8 kHz mono, the rate of
        // the PCMU frames it is given.
        call(capture, "initializeInternal", FREObject.newObject("{\"clockRate\":48000,\"channels\":2}"));
        call(render, "initializeInternal", FREObject.newObject("{\"clockRate\":8000,\"channels\":1}"));
        System.out.println("Capturing from " + call(capture, "getLabel").getAsString() + ": "
            + call(capture, "startInternal").getAsBool());

        int events = 0;
        int frames = 0;
        while (frames < 50)
        {
            Thread.sleep(10);
            java.util.List<String[]> raised = capture.getStatusEvents();
            // events carries over between polls, so only entries past the last handled index are
            // read and each event is handled once.
            for (; events < raised.size(); events++)
            {
                if (raised.get(events)[0].equals("raiseFrames"))
                {
                    // The event's second field is the frame count to pull; getFrames leaves its
                    // result in the context's ActionScript data.
                    call(capture, "getFrames", FREObject.newObject(Integer.parseInt(raised.get(events)[1])));
                    FREArray pulled = (FREArray) capture.getActionScriptData();
                    for (int i = 0; i < pulled.getLength(); i++, frames++)
                    {
                        FREObject frame = pulled.getObjectAt(i);
                        // Offset 0 and length 160 cover a whole PCMU frame: one byte per sample at
                        // 8 kHz is 20 ms.
                        call(render, "renderInternal", frame, FREObject.newObject(0), FREObject.newObject(160));
                    }
                }
            }
        }
        call(capture, "stopInternal");
        call(capture, "destroyInternal");
        call(render, "destroyInternal");
        capture.dispose();
        render.dispose();
        // Each PCMU frame is 20 ms, so 50 frames report 1000 ms.
        System.out.println("Pulled " + frames + " PCMU frames (" + frames * 20 + " ms) and rendered " + played[0] + " bytes of 8 kHz PCM.");
    }
}
