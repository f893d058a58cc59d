package app.media;

/**
Describes the source of a StoppedEvent event.
*/

public class StoppedEvent
{
    /**
     * The AudioCapture whose stop call raised this event.
     */
    private AudioCapture source;

    public AudioCapture getSource()
    {
        return this.source;
    }

    public void setSource(AudioCapture val)
    {
        this.source = val;
    }
}
