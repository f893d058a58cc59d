package app.media;

/**
Describes the source of a PlaybackStoppedEvent event.
*/

public class PlaybackStoppedEvent
{
    /**
     * The AudioPlayback whose stop call raised this event.
     */
    private AudioPlayback source;

    public AudioPlayback getSource()
    {
        return this.source;
    }

    public void setSource(AudioPlayback val)
    {
        this.source = val;
    }
}
