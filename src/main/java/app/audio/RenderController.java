package app.audio;

/**
 * Receives the render engine's log messages.
 */
public interface RenderController
{
    void logInfo(String message);

    void logDebug(String message);

    void logWarning(String message);

    void logError(String message);

    void logTrace(String message);
}
