package app.messaging;

/**
 * Base of the args handed to callbacks: the message they came from, plus the client, the ext, dynamic values and headers of SessionBase.
 */
public abstract class Resource extends SessionBase
{
    private SpecUtils message;

    protected Resource()
    {
    }

    public SpecUtils getMessage()
    {
        return message;
    }

    public void setMessage(SpecUtils value)
    {
        message = value;
    }
}
