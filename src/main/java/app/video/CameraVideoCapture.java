/*
 * Opens one camera, picks the supported preview size nearest the requested one, and sends buffered
 * YV12 preview frames to the registered CameraCallbacks as one-plane CapturedFrames. start and
 * stop are synchronized on the instance and share camera, offscreen and activeDeviceIndex. When
 * start fails it calls stop, so a half-opened camera and its texture are freed. Each frame
 * callback stores the buffer, delivers the frame unless paused, and queues a new buffer. Listeners
 * are copied out under their own lock before each delivery or error log, so callbacks run without
 * holding that lock.
 */
package app.video;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera capture over android.hardware.Camera. The preview shows in the given TextureView, and
 * each YV12 preview frame goes to the frame listeners as one plane.
 */
public class CameraVideoCapture implements Camera.PreviewCallback
{
    private final CameraMode mode;
    private final TextureView preview;
    private final ArrayList<CameraCallbacks> listeners = new ArrayList<CameraCallbacks>();
    private Camera camera;
    private SurfaceTexture offscreen;
    private int deviceIndex = -1;
    private int activeDeviceIndex = -1;
    private int rotation;
    /**
     * Requested size before start; start overwrites both with the preview size it chose.
     */
    private int width = 640;
    private int height = 480;
    /**
     * Largest width and largest height over all supported sizes, taken apart: sizes 1280x720 and
     * 960x960 give 1280x960, which no single size has.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Volatile, so a pause set on another thread is seen by the frame callback.
     */
    private volatile boolean paused;
    private volatile byte[] rawFrame;

    public CameraVideoCapture(Context context, CameraMode mode, TextureView preview)
    {
        this.mode = mode;
        this.preview = preview;
    }

    public Camera getCamera()
    {
        return camera;
    }

    public int getDeviceIndex()
    {
        return deviceIndex;
    }

    /** The camera to open, or -1 for the first one. */
    public void setDeviceIndex(int value)
    {
        deviceIndex = value;
    }

    /** The camera that start opened, or -1. */
    public int getActiveDeviceIndex()
    {
        return activeDeviceIndex;
    }

    /** Display rotation in degrees, taken modulo 360. */
    public void setRotation(int value)
    {
        rotation = value;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public boolean isPaused()
    {
        return paused;
    }

    public void setPaused(boolean value)
    {
        paused = value;
    }

    /** The last preview buffer, in YV12. */
    public Object getRawFrame()
    {
        return rawFrame;
    }

    public void addFrameListener(CameraCallbacks listener)
    {
        synchronized (listeners)
        {
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }

    public String[] getDeviceNames()
    {
        int count = Camera.getNumberOfCameras();
        String[] names = new String[count];
        for (int i = 0; i < count; i++)
        {
            names[i] = name(i);
        }
        return names;
    }

    public String getDeviceName()
    {
        return activeDeviceIndex < 0 ? null : name(activeDeviceIndex);
    }

    private static String name(int index)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(index, info);
        return (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? "Front Camera " : "Back Camera ") + index;
    }

    /**
     * Opens the camera at the preview size nearest the set width and height and starts the
     * preview; false when no camera opens.
     */
    public synchronized boolean start()
    {
        // -1 or any other negative value means camera 0.
        int index = deviceIndex < 0 ? 0 : deviceIndex;
        if (index >= Camera.getNumberOfCameras())
        {
            log("No camera " + index + ".");
            return false;
        }
        try
        {
            camera = Camera.open(index);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            // Reset so a restart reports only the sizes of the camera it opens.
            maxWidth = 0;
            maxHeight = 0;
            for (Camera.Size size : parameters.getSupportedPreviewSizes())
            {
                maxWidth = Math.max(maxWidth, size.width);
                maxHeight = Math.max(maxHeight, size.height);
                // Manhattan distance to the request, and strict less-than keeps the earlier size
                // on a tie. For 640x480, 800x600 (distance 280) beats 1280x720 (distance 880).
                // With no supported sizes, best stays null, best.width throws, and the catch below
                // returns false.
                if (best == null || distance(size) < distance(best))
                {
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
            parameters.setPreviewFormat(ImageFormat.YV12);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
            {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            // Rounds down to a multiple of 90 after modulo 360: 100 gives 90, and 450 gives 90.
            camera.setDisplayOrientation(rotation % 360 / 90 * 90);
            // Must come before frameBytes and scalePreview, which size the buffers and the scaling
            // from the chosen preview size.
            width = best.width;
            height = best.height;
            // When there is no view, or its texture is not ready yet, a private SurfaceTexture
            // gives the camera a preview target. stop releases it.
            SurfaceTexture texture = preview == null ? null : preview.getSurfaceTexture();
            if (texture == null)
            {
                offscreen = new SurfaceTexture(0);
                texture = offscreen;
            }
            camera.setPreviewTexture(texture);
            scalePreview();
            // With setPreviewCallbackWithBuffer, frames only come in while queued buffers are
            // free. Three are queued to start, and onPreviewFrame adds one back for each frame.
            for (int i = 0; i < 3; i++)
            {
                camera.addCallbackBuffer(new byte[frameBytes()]);
            }
            camera.setPreviewCallbackWithBuffer(this);
            camera.startPreview();
            activeDeviceIndex = index;
            return true;
        }
        catch (Exception e)
        {
            log("Could not start camera " + index + ": " + e);
            // Frees whatever was opened before the failure and resets activeDeviceIndex to -1.
            stop();
            return false;
        }
    }

    private int distance(Camera.Size size)
    {
        return Math.abs(size.width - width) + Math.abs(size.height - height);
    }

    /** YV12 size: a luma plane with rows aligned to 16 and two chroma planes. */
    private int frameBytes()
    {
        // Rows rounded up to 16 bytes. For 640x480: yStride 640, uvStride 320, so 640*480 +
        // 320*480 = 460800 bytes. For 176x144: yStride 176, uvStride 96, so 39168 bytes.
        int yStride = (width + 15) / 16 * 16;
        int uvStride = (yStride / 2 + 15) / 16 * 16;
        // The two chroma planes are each uvStride by height/2, which together equals uvStride *
        // height.
        return yStride * height + uvStride * height;
    }

    private void scalePreview()
    {
        // Stretch leaves the view unscaled. So does a view with no size yet, which would otherwise
        // divide by zero.
        if (preview == null || mode == CameraMode.Stretch || preview.getWidth() == 0 || preview.getHeight() == 0)
        {
            return;
        }
        float viewAspect = (float) preview.getWidth() / preview.getHeight();
        float frameAspect = (float) width / height;
        // Above 1 means the frame is wider than the view. A null mode is not Cover, so it scales
        // like Contain.
        float ratio = frameAspect / viewAspect;
        boolean cover = mode == CameraMode.Cover;
        // Contain shrinks the longer side and Cover stretches the shorter one. For a 640x480 frame
        // in a 1000x1000 view, ratio is 1.333: Contain sets scaleY 0.75, and Cover sets scaleX
        // 1.333.
        if ((ratio > 1) != cover)
        {
            preview.setScaleY(1 / ratio);
            preview.setScaleX(1);
        }
        else
        {
            preview.setScaleX(ratio);
            preview.setScaleY(1);
        }
    }

    public void onPreviewFrame(byte[] data, Camera source)
    {
        // Stored even while paused, so getRawFrame still shows the newest buffer.
        rawFrame = data;
        if (!paused)
        {
            // The whole buffer is one plane, stamped with milliseconds since boot.
            CapturedPlane plane = new CapturedPlane(data, 0, data.length, (int) SystemClock.elapsedRealtime());
            CapturedFrame frame = new CapturedFrame(width, height, 0, new CapturedPlane[] { plane });
            for (CameraCallbacks listener : listeners())
            {
                listener.onFrame(frame);
            }
        }
        // A buffer of the same size is queued again so the preview keeps delivering.
        source.addCallbackBuffer(new byte[data.length]);
    }

    /** Stops the preview and frees the camera; start may open it again. */
    public synchronized void stop()
    {
        // The callback is removed before the preview stops and the camera is released.
        if (camera != null)
        {
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (offscreen != null)
        {
            offscreen.release();
            offscreen = null;
        }
        activeDeviceIndex = -1;
    }

    /** Frees the camera for good. */
    public void release()
    {
        // Listeners are cleared after stop, so a logged error in stop would still reach them.
        stop();
        synchronized (listeners)
        {
            listeners.clear();
        }
    }

    /**
     * A snapshot, so a listener may add listeners during delivery without changing the running
     * loop.
     */
    private CameraCallbacks[] listeners()
    {
        synchronized (listeners)
        {
            return listeners.toArray(new CameraCallbacks[0]);
        }
    }

    /**
     * Errors are sent to every listener's logError.
     */
    private void log(String message)
    {
        for (CameraCallbacks listener : listeners())
        {
            listener.logError(message);
        }
    }
}
