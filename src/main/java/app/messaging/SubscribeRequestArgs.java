package app.messaging;

/** Args of the hooks that run before a subscribe request is sent: the request may be changed. */
public class SubscribeRequestArgs
{
    private final SpecUtils message;

    public SubscribeRequestArgs(SpecUtils message)
    {
        this.message = message;
    }

    public SpecUtils getMessage()
    {
        return message;
    }
}
