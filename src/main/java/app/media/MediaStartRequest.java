package app.media;

import app.network.Callback2;

/**
 * Specifies the media which should be sent when calling LocalMediaStream.start.
 */
public class MediaStartRequest extends TrackState
{
    /**
     * onStart receives a MediaErrorEvent when starting fails. onStop receives a MediaEvent on
     * success, or when neither audio nor video is enabled.
     */
    private Callback2 onStart;
    private Callback2 onStop;

    /**
     * Parses a MediaStartRequest from a media description string.
     */
    public static MediaStartRequest parse(String value)
    {
        // parse and encode both use the audio media description form of MediaParamCodec.
        return MediaParamCodec.parseAudioMediaDescription(value);
    }

    /** Callback invoked when starting fails. */
    public Callback2 getOnStart()
    {
        return onStart;
    }

    /** Callback invoked when starting succeeds. */
    public Callback2 getOnStop()
    {
        return onStop;
    }

    /** Callback invoked when starting fails. */
    public void setOnStart(Callback2 value)
    {
        onStart = value;
    }

    /** Callback invoked when starting succeeds. */
    public void setOnStop(Callback2 value)
    {
        onStop = value;
    }

    /**
     * Serializes the MediaStartRequest.
     */
    public String serialize()
    {
        return MediaStartRequest.encode(this);
    }

    /**
     * Serializes a MediaStartRequest to a media description string.
     */
    public static String encode(MediaStartRequest request)
    {
        return MediaParamCodec.encodeAudioMediaDescription(request);
    }
}
