/*
 * Robolectric tests of the Android media providers: audio capture and render through shadowed
 * AudioRecord and AudioTrack, camera capture into a TextureView preview, remote video drawn into
 * an ImageView, ViewOverlay layout, and the AIR audio extension end to end. setUp points
 * DefaultProviders at the application, feeds a constant microphone, and queues every speaker write
 * along with its format. tearDown removes the listener and the source and puts the static gain
 * back to 100, so one test's settings do not carry into the next.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.network.Callback2;
import app.network.FunctionDelegate;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class AndroidMediaTest
{
    /**
     * Writes may arrive on another thread, so the tests wait on these queues with timed polls
     * instead of reading them directly.
     */
    private final BlockingQueue<byte[]> played = new LinkedBlockingQueue<byte[]>();
    private final BlockingQueue<AudioFormat> playedFormats = new LinkedBlockingQueue<AudioFormat>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = new ShadowAudioTrack.OnAudioDataWrittenListener()
    {
        public void onAudioDataWritten(AudioTrack track, byte[] data, AudioFormat format)
        {
            played.add(data);
            playedFormats.add(format);
        }
    };

    /** The microphone gives 16-bit samples of 1000. */
    @Before
    public void setUp()
    {
        // The providers are given the application context before any of the create calls in the
        // tests.
        DefaultProviders.setContext(RuntimeEnvironment.getApplication());
        ShadowAudioTrack.addAudioDataListener(speaker);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean isBlocking)
            {
                // Every 2-byte step writes one 16-bit little-endian sample of 1000: (byte) 1000 is
                // 0xE8 and 1000 >> 8 is 3, and 0x03E8 = 1000. The i + 1 bound skips an odd
                // trailing byte.
                for (int i = offset; i + 1 < offset + size; i += 2)
                {
                    buffer[i] = (byte) 1000;
                    buffer[i + 1] = (byte) (1000 >> 8);
                }
                return size;
            }
        });
    }

    @After
    public void tearDown()
    {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioRecord.clearSource();
        // Gain is static, so it has to be reset here or the 50 set by one test would reach later
        // ones.
        AndroidAudioCapture.setGain(100);
    }

    private static short sample(byte[] data, int offset)
    {
        // The low byte is masked so it is not sign-extended, while the high byte keeps the sign;
        // for example, 0xE8 and 0x03 give 1000.
        return (short) ((data[offset] & 0xFF) | (data[offset + 1] << 8));
    }

    @Test
    public void capturesAudioWithGainMuteAndPauseAndPlaysIt() throws Exception
    {
        AndroidAudioCapture capture = (AndroidAudioCapture) DefaultProviders.createAudioCapture();
        final BlockingQueue<AudioBuffer> frames = new LinkedBlockingQueue<AudioBuffer>();
        capture.addFrameListener(new Callback2()
        {
            @Override
            public void invoke(Object event)
            {
                frames.add(((ProcessEvent) event).getFrame());
            }
        });
        // A gain of 50 is expected to halve the microphone's 1000, which the 500 check below
        // confirms.
        AndroidAudioCapture.setGain(50);
        AndroidAudioCapture.setEchoCancel(true);
        AndroidAudioCapture.setNoiseSuppression(true);
        AndroidAudioCapture.setAutoGain(true);
        assertTrue(capture.initialize(UserMediaOptions.parse("{\"clockRate\":8000,\"channels\":1}")));
        assertTrue(capture.openLine());
        AudioBuffer frame = frames.poll(5, TimeUnit.SECONDS);
        // 320 bytes are 160 16-bit samples, which is 20 ms at 8 kHz mono.
        assertEquals(320, frame.getLength());
        assertEquals(500, sample(frame.getData(), frame.getOffset()));

        capture.setMuted(true);
        // The sleep and the clear drop frames captured before the mute took effect, so the next
        // frame polled reflects it.
        Thread.sleep(100);
        frames.clear();
        frame = frames.poll(5, TimeUnit.SECONDS);
        assertEquals(0, sample(frame.getData(), frame.getOffset()));

        capture.setPaused(true);
        Thread.sleep(100);
        frames.clear();
        // While paused, no frame may arrive within 300 ms.
        assertNull(frames.poll(300, TimeUnit.MILLISECONDS));
        assertTrue(capture.closeLine());

        AndroidAudioRender render = (AndroidAudioRender) DefaultProviders.createAudioSink();
        assertTrue(render.initialize(AudioFormatSpec.parse("{\"clockRate\":8000,\"channels\":1}")));
        byte[] pcm = new byte[320];
        // The first byte works as a marker to recognise this buffer at the speaker.
        pcm[0] = 7;
        render.playFrame(new AudioBuffer(pcm));
        assertEquals(7, played.poll(5, TimeUnit.SECONDS)[0]);
        assertEquals(8000, playedFormats.poll().getSampleRate());
        assertTrue(render.openPlayback());
        render.playFrame(new AudioBuffer(pcm));
        assertNull(played.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void capturesTheCameraIntoATextureViewPreview() throws Exception
    {
        // Registers a back-facing camera at index 0, which later gives the device index 0 and the
        // name "Back Camera 0".
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        final TextureView preview = new TextureView(RuntimeEnvironment.getApplication());
        final Context[] asked = new Context[1];
        // The static provider is swapped to return the test's TextureView and record the context
        // it is asked with; the finally block restores null so other tests are unaffected.
        AndroidVideoCapture.setDefaultProvider(new FunctionDelegate()
        {
            @Override
            public Object apply(Object context)
            {
                asked[0] = (Context) context;
                return preview;
            }
        });
        try
        {
            AndroidVideoCapture capture = (AndroidVideoCapture) DefaultProviders.createVideoCapture(ScaleMode.Contain);
            assertSame(RuntimeEnvironment.getApplication(), asked[0]);
            final BlockingQueue<VideoFrame> frames = new LinkedBlockingQueue<VideoFrame>();
            capture.addFrameListener(new Callback2()
            {
                @Override
                public void invoke(Object event)
                {
                    frames.add(((FrameReceivedEvent) event).getFrame());
                }
            });
            CaptureSettings settings = new CaptureSettings();
            settings.setWidth(320);
            settings.setHeight(240);
            assertTrue(capture.initialize(settings));
            assertTrue(capture.startInternal());
            assertEquals(0, capture.getDeviceIndex());
            assertEquals("Back Camera 0", capture.getDeviceName());

            // YV12 size is a full luma plane plus two quarter-size chroma planes: 320 × 240 × 1.5
            // = 115200 bytes.
            byte[] yv12 = new byte[320 * 240 * 3 / 2];
            // The untimed poll below expects the frame listener to have run during this call.
            shadowOf(capture.getCamera()).invokePreviewCallback(yv12);
            VideoFrame frame = frames.poll();
            assertEquals(320, frame.getWidth());
            // assertSame checks that the preview bytes reach the frame without being copied.
            assertSame(yv12, frame.getFrame().getData());

            capture.pauseVideo();
            // After pauseVideo, a preview callback must not produce a frame.
            shadowOf(capture.getCamera()).invokePreviewCallback(yv12);
            assertNull(frames.poll());
            capture.stopInternal();
            // stopInternal is expected to release the camera and clear the reference to it.
            assertNull(capture.getCamera());
        }
        finally
        {
            AndroidVideoCapture.setDefaultProvider(null);
        }
    }

    @Test
    public void rendersRemoteVideoIntoAView() throws Exception
    {
        AndroidVideoRender render = (AndroidVideoRender) DefaultProviders.createVideoSink(ScaleMode.Cover);
        ImageView view = (ImageView) render.getSurface();
        // ScaleMode.Cover maps to CENTER_CROP.
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        // YV12 as captured: a luma plane, then V, then U; this colour is red.
        byte[] yv12 = new byte[8 * 2 + 2 * 4];
        // Bytes 0–15 are the 8 × 2 luma plane, bytes 16–19 the 4 × 1 V plane, and bytes 20–23 the
        // 4 × 1 U plane: 16 + 4 + 4 = 24.
        java.util.Arrays.fill(yv12, 0, 16, (byte) 81);
        java.util.Arrays.fill(yv12, 16, 20, (byte) 240);
        java.util.Arrays.fill(yv12, 20, 24, (byte) 90);
        render.drawFrame(new VideoFrame(8, 2, new VideoFrameBuffer(yv12)));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(8, shown.getWidth());
        // Pixel (7, 1) is the bottom-right one, so the check covers the far end of the conversion.
        assertEquals(Color.RED, shown.getPixel(7, 1));
    }

    /**
     * Position comes from getX and getY, while size comes from the layout params the overlay sets.
     */
    private static void assertAt(View view, Bounds bounds)
    {
        assertEquals(bounds.getX(), (int) view.getX());
        assertEquals(bounds.getY(), (int) view.getY());
        assertEquals(bounds.getWidth(), view.getLayoutParams().width);
        assertEquals(bounds.getHeight(), view.getLayoutParams().height);
    }

    @Test
    public void overlayLaysOutTheViewsInEachModeAndWhenTheParentResizes() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every layout mode gets a fresh parent and fresh views, so modes cannot affect each
        // other.
        for (LayoutMode mode : LayoutMode.values())
        {
            FrameLayout parent = new FrameLayout(activity);
            LayoutConfig config = LayoutConfig.createDefault();
            config.setMode(mode);
            ViewOverlay overlay = new ViewOverlay(parent, config);
            View local = new View(activity);
            View first = new View(activity);
            View second = new View(activity);
            overlay.setLocalVideoControl(local);
            overlay.addRemoteVideoControl("first", first);
            overlay.addRemoteVideoControl("second", second);
            // A landscape size and then a portrait size check that the views are placed again
            // after the parent resizes.
            for (int[] size : new int[][] { { 1000, 600 }, { 480, 800 } })
            {
                parent.layout(0, 0, size[0], size[1]);
                RegionList expected = overlay.layout(size[0], size[1], 2);
                assertAt(local, expected.getPrimary());
                assertAt((View) overlay.getRemoteVideoControl("first"), expected.getRegions()[0]);
                assertAt((View) overlay.getRemoteVideoControl("second"), expected.getRegions()[1]);
            }
            // The local view sits inside an intermediate container whose parent is the given
            // FrameLayout.
            assertSame(parent, ((View) local.getParent()).getParent());
        }
    }

    private static FREObject call(FREContext context, String name, FREObject... args) throws Exception
    {
        return ((FREFunction) context.getFunctions().get(name)).call(context, args);
    }

    @Test
    public void airExtensionCapturesPcmuFramesAndRendersThem() throws Exception
    {
        FREContext.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        AudioExtension extension = new AudioExtension();
        FREContext capture = extension.createContext("AdobeAudioCaptureProvider");
        FREContext render = extension.createContext("AdobeAudioRenderProvider");
        // An unknown context name gives null.
        assertNull(extension.createContext("Other"));

        call(capture, "initializeInternal", FREObject.newObject("{\"clockRate\":48000,\"channels\":2}"));
        assertEquals("Android Audio Capture", call(capture, "getLabel").getAsString());
        assertEquals(1, ((FREArray) call(capture, "getDeviceNames")).getLength());
        assertTrue(call(capture, "startInternal").getAsBool());
        String[] raised = null;
        // Waits up to 500 × 10 ms, about 5 s, and keeps the first raiseFrames event found.
        for (int i = 0; i < 500 && raised == null; i++)
        {
            Thread.sleep(10);
            for (String[] event : capture.getStatusEvents())
            {
                raised = raised == null && event[0].equals("raiseFrames") ? event : raised;
            }
        }
        // The event's second field is the number of frames ready, which is exactly what getFrames
        // is then asked for.
        int count = Integer.parseInt(raised[1]);
        call(capture, "getFrames", FREObject.newObject(count));
        FREArray frames = (FREArray) capture.getActionScriptData();
        assertEquals(count, frames.getLength());
        FREByteArray frame = (FREByteArray) frames.getObjectAt(0);
        // Although capture runs at 48 kHz stereo, each frame is 160 PCMU bytes, 20 ms at 8 kHz
        // mono.
        assertEquals(160, frame.getLength());
        call(capture, "stopInternal");
        call(capture, "destroyInternal");

        call(render, "initializeInternal", FREObject.newObject("{\"clockRate\":8000,\"channels\":1}"));
        call(render, "renderInternal", frame, FREObject.newObject(0), FREObject.newObject(160));
        byte[] pcm = played.poll(5, TimeUnit.SECONDS);
        // Decoding gives 16-bit PCM: 160 samples × 2 = 320 bytes.
        assertEquals(320, pcm.length);
        // Byte 200 is sample 100, well inside the frame. The 64 tolerance allows for μ-law
        // quantisation of the 1000 input, which reaches the frame at full gain because tearDown
        // resets it to 100.
        assertTrue(Math.abs(sample(pcm, 200) - 1000) < 64);
        assertEquals(8000, playedFormats.poll().getSampleRate());
        call(render, "destroyInternal");
        capture.dispose();
        render.dispose();
    }
}
