/*
 * Holds the channel messages being published; the setter stores the given array as is and the
 * getter returns that same reference.
 */
package app.messaging;

/** Before-request args of a publication. */
public abstract class PublicationBase extends CheckedConnection
{
    private ChannelMessage[] publications;

    public ChannelMessage[] getPublications()
    {
        return publications;
    }

    public void setPublications(ChannelMessage[] value)
    {
        publications = value;
    }
}
