package app.media;

/**
 * Specifies the media requested, and an error.
 */
public class MediaErrorEvent extends TrackState
{
    /**
     * LocalMediaStream prefixes the message with "Could not access audio device." or the video
     * equivalent and keeps the original exception as cause. stream is the stream that failed.
     */
    private Exception error;
    private LocalMediaStream stream;

    /**
     * Parses a MediaErrorEvent from a media description (and error).
     */
    public static MediaErrorEvent parse(String value)
    {
        return MediaParamCodec.parseErrorMediaDescription(value);
    }

    /** Exception which occurred. */
    public Exception getError()
    {
        return error;
    }

    /** LocalMediaStream: Contains the local tracks for the call. */
    public LocalMediaStream getStream()
    {
        return stream;
    }

    /** Exception which occurred. */
    public void setError(Exception value)
    {
        error = value;
    }

    /** LocalMediaStream: Contains the local tracks for the call. */
    public void setStream(LocalMediaStream value)
    {
        stream = value;
    }

    /**
     * Serializes MediaErrorEvent to a media description (and error).
     */
    public String serialize()
    {
        return MediaErrorEvent.encode(this);
    }

    /**
     * Serializes MediaErrorEvent to a media description (and error).
     */
    public static String encode(MediaErrorEvent event_)
    {
        return MediaParamCodec.encodeErrorMediaDescription(event_);
    }
}
