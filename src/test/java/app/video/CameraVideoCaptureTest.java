package app.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraVideoCaptureTest
{
    private final List<CapturedFrame> frames = new ArrayList<CapturedFrame>();

    private final CameraCallbacks callbacks = new CameraCallbacks()
    {
        public void onFrame(CapturedFrame frame)
        {
            frames.add(frame);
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

    @Test
    public void deliversPreviewFramesUnlessPaused()
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, info);
        Context context = RuntimeEnvironment.getApplication();
        CameraVideoCapture capture = new CameraVideoCapture(context, CameraMode.fromValue(1), new TextureView(context));
        capture.addFrameListener(callbacks);
        capture.setWidth(320);
        capture.setHeight(240);
        assertTrue(capture.start());
        assertEquals(0, capture.getActiveDeviceIndex());
        assertEquals("Front Camera 0", capture.getDeviceName());

        byte[] preview = new byte[] { 1, 2, 3 };
        shadowOf(capture.getCamera()).invokePreviewCallback(preview);
        assertEquals(1, frames.size());
        assertArrayEquals(preview, frames.get(0).getPlanes()[0].getData());
        assertTrue(frames.get(0).getWidth() > 0);

        capture.setPaused(true);
        shadowOf(capture.getCamera()).invokePreviewCallback(preview);
        assertEquals(1, frames.size());
        capture.release();
    }
}
