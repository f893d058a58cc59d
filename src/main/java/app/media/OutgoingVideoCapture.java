/*
 * A VideoCapture with no device behind it: callers push frames in through startCapture(frame,
 * strings) or startCaptureDefault, which forward them to the base class's notifyFrame. The
 * lifecycle overrides do nothing and report zero maximum size, no raw frame and an
 * already-released state.
 */
package app.media;

public class OutgoingVideoCapture extends VideoCapture {
    @Override
    public String getDeviceName() {
        return "Outgoing Video Capture";
    }


    @Override
    public String[] getDeviceNames() {
        // Returns null rather than an empty array.
        return null;
    }

    @Override
    public void configure(CaptureSettings settings) {
    }

    /**
     * There is no device to open, so starting always succeeds.
     */
    @Override
    public boolean startCapture() {
        return true;
    }

    public void startCapture(VideoFrame frame, String[] strings) {
        super.notifyFrame(frame, strings);
    }

    public void startCaptureDefault(VideoFrame frame) {
        super.notifyFrame(frame);
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public int getMaxWidth() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public Object getRawFrame() {
        return null;
    }

    @Override
    public void onRelease() {

    }

    @Override
    public boolean isReleased() {
        return true;
    }

}
