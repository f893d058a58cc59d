package app.messaging;

/**
 * Base of the args handed to callbacks: the client that raised them and the message they came
 * from, plus the ext, dynamic values and headers of SessionBase.
 */
public abstract class Resource extends SessionBase
{
    private SpecUtils message;

    protected Resource()
    {
    }

    public BayeuxClient getClient()
    {
        return super.getSession();
    }

    public void setClient(BayeuxClient value)
    {
        super.setSession(value);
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
