/*
 * Carries what AudioCapture.processFrame hands its frame listeners: the capture itself, the frame
 * as processed, and the names argument, which the one-argument overload leaves null.
 */
package app.media;

/**
Describes the source of a ProcessEvent event.
*/

public class ProcessEvent
{
    private AudioBuffer frame;
    private AudioCapture source;
    private String[] names;

    public AudioBuffer getFrame()
    {
        return this.frame;
    }

    public AudioCapture getSource()
    {
        return this.source;
    }

    public String[] getNames()
    {
        return this.names;
    }

    public void setFrame( AudioBuffer frame)
    {
        this.frame = frame;
    }

    public void setSource( AudioCapture x)
    {
        this.source = x;
    }

    public void setNames( String[] seasoningNames)
    {
        this.names = seasoningNames;
    }
}
