package app.media;

/**
 * How a MediaTrack captures; no mode is set anywhere yet.
 */
public enum CaptureMode {
}
