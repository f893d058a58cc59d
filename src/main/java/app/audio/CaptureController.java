package app.audio;

/**
 * Receives the capture engine's audio and log messages.
 */
public interface CaptureController extends RenderController
{
    void onAudioData(AudioFrameEvent event);
}
