package app.media;

/**
 * The kind of media a MediaTrack carries.
 */
public enum MediaType {
    Audio,
    Video
}
