package app.media;

/**
Describes the source of a PlaybackStartedEvent event.
*/

public class PlaybackStartedEvent
{
    /**
     * The AudioPlayback whose start call raised this event.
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
