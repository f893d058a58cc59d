package app.media;

/**
 * Specifies the media requested.
 */
public class MediaEvent extends TrackState
{
    /**
     * LocalMediaStream sets this to itself before invoking onStop.
     */
    private LocalMediaStream stream;

    /**
     * Parses a MediaEvent from a media description string.
     */
    public static MediaEvent parse(String value)
    {
        // Uses the video media description form, unlike MediaStartRequest, which uses the audio
        // form.
        return MediaParamCodec.parseVideoMediaDescription(value);
    }

    /** LocalMediaStream: Contains the local tracks for the call. */
    public LocalMediaStream getStream()
    {
        return stream;
    }

    /** LocalMediaStream: Contains the local tracks for the call. */
    public void setStream(LocalMediaStream value)
    {
        stream = value;
    }

    /**
     * Serializes this object to a media description string.
     */
    public String serialize()
    {
        return MediaEvent.encode(this);
    }

    /**
     * Serializes this object to a media description string.
     */
    public static String encode(MediaEvent event_)
    {
        return MediaParamCodec.encodeVideoMediaDescription(event_);
    }
}
