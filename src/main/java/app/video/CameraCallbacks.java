package app.video;

/**
 * Receives the camera's frames and log messages.
 */
public interface CameraCallbacks
{
    void onFrame(CapturedFrame frame);

    void logInfo(String message);

    void logDebug(String message);

    void logWarning(String message);

    void logError(String message);

    void logTrace(String message);
}
