/*
 * Adapts a camera capture object to the video capture base class. The camera capturer is built by
 * a CaptureStartTask, which the constructor hands to DefaultProviders.runOnMainThreadWait; the
 * task stores it into the package-visible capturer field. configure and startCapture push device
 * index, rotation and size into it and register this object for frames. onFrame converts each
 * captured frame's planes into VideoFrameBuffers and passes a VideoFrame to notifyFrame. The pause
 * flag lives in the base class and is copied into the capturer on pause, on resume and on every
 * frame.
 */
package app.media;

import android.content.Context;
import android.hardware.Camera;

import app.network.Log2;
import app.network.FunctionDelegate;
import app.video.CameraCallbacks;
import app.video.CameraVideoCapture;
import app.video.CapturedFrame;
import app.video.CapturedPlane;

public class AndroidVideoCapture extends VideoCapture implements CameraCallbacks {

    /**
     * Class-wide fallback preview provider, tried by CaptureStartTask when the per-instance
     * provider is null or returns null.
     */
    private static FunctionDelegate defaultProvider = null;

    /**
     * Package-visible so CaptureStartTask can assign it; stays null if that creation failed.
     */
    CameraVideoCapture capturer;

    public Camera getCamera() {
        return capturer.getCamera();
    }

    public static FunctionDelegate getDefaultProvider() {
        return defaultProvider;
    }

    public static void setDefaultProvider(FunctionDelegate value) {
        defaultProvider = value;
    }

    public AndroidVideoCapture() {
        this(MediaProviders.getContext());
    }

    public AndroidVideoCapture(ScaleMode scaleMode) {
        this(MediaProviders.getContext(), scaleMode);
    }

    public AndroidVideoCapture(ScaleMode scaleMode, FunctionDelegate provider) {
        this(MediaProviders.getContext(), scaleMode, provider);
    }

    /**
     * Defaults to ScaleMode.Contain.
     */
    public AndroidVideoCapture(Context context) {
        this(context, ScaleMode.Contain);
    }

    public AndroidVideoCapture(Context context, ScaleMode scaleMode) {
        // A null provider means the preview comes from the default provider or, failing that, a
        // new TextureView.
        this(context, scaleMode, null);
    }

    public AndroidVideoCapture(Context context, ScaleMode scaleMode, FunctionDelegate provider) {
        try {
            // The task logs its own creation errors, so this catch only sees exceptions raised
            // while scheduling it.
            DefaultProviders.runOnMainThreadWait(true, new CaptureStartTask(this, provider, context,
                    scaleMode));
        } catch (Exception ex) {
            Log2.logFatal("Could not create Android video capturer.", ex);
        }
    }

    @Override
    public void configure(CaptureSettings settings) {
        // -1 is sent when no device has been chosen.
        capturer.setDeviceIndex((getDevice().hasValue() ? getDevice().getValue() : -1));
        capturer.setRotation(getRotation());

        capturer.setHeight(getHeight());
        capturer.setWidth(getWidth());

        capturer.addFrameListener(this);
    }

    @Override
    public void onRelease() {
        capturer.release();
    }

    @Override
    public boolean startCapture() {
        // Pushed again before starting so a later device choice takes effect, and afterwards the
        // capturer's active index is read back into this object.
        capturer.setDeviceIndex(getDevice().hasValue() ? getDevice().getValue() : -1);
        boolean opened = capturer.start();
        setDeviceIndex(capturer.getActiveDeviceIndex());
        return opened;
    }

    @Override
    public void stopCapture() {
        capturer.stop();
    }

    @Override
    public boolean pauseVideo() {
        boolean result = super.pauseVideo();

        // The null check lets pause and resume run even when the capturer was never created.
        if (capturer != null)
            capturer.setPaused(isPaused());

        return result;
    }

    @Override
    public boolean resumeVideo() {
        boolean result = super.resumeVideo();

        if (capturer != null)
            capturer.setPaused(isPaused());

        return result;
    }

    @Override
    public void onFrame(CapturedFrame frame) {

        try {
            // Device index and pause flag are re-synced on every frame, so changes made on the
            // base class reach the capturer even without going through pauseVideo or resumeVideo.
            if (capturer.getDeviceIndex() != getDeviceIndex())
                capturer.setDeviceIndex(getDeviceIndex());

            if (capturer.isPaused() != isPaused())
                capturer.setPaused(isPaused());

            // One buffer per plane, keeping each plane's timestamp, offset and length and
            // referencing its data array rather than copying it.
            VideoFrameBuffer[] buffers = new VideoFrameBuffer[frame.getPlanes().length];

            for (int i = 0; i < frame.getPlanes().length; i++) {
                CapturedPlane plane = frame.getPlanes()[i];
                buffers[i] = new VideoFrameBuffer(plane.getData(), plane.getTimestamp(), plane.getOffset(), plane.getLength());
            }

            notifyFrame(new VideoFrame(frame.getWidth(), frame.getHeight(), frame.getDepth(), buffers));
        } catch (Exception ex) {
            Log2.logFatal("Could not process captured Android video.", ex);
        }
    }

    @Override
    public String[] getDeviceNames() {
        return capturer.getDeviceNames();
    }

    @Override
    public String getDeviceName() {
        return capturer.getDeviceName();
    }

    @Override
    public Object getRawFrame() {
        return capturer.getRawFrame();
    }

    @Override
    public int getMaxWidth() {
        return capturer.getMaxWidth();
    }

    @Override
    public int getMaxHeight() {
        return capturer.getMaxHeight();
    }

    @Override
    public void logInfo(String message) {
        Log2.logWarn(message);
    }

    @Override
    public void logDebug(String message) {
        Log2.logTrace(message);
    }

    @Override
    public void logWarning(String message) {
        Log2.logVerbose(message);
    }

    @Override
    public void logError(String message) {
        Log2.logDebug(message);
    }

    @Override
    public void logTrace(String message) {
        Log2.logInfo(message);
    }

}
