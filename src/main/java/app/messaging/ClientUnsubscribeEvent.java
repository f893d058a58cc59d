package app.messaging;

/** Args of the hooks that run before an unsubscribe request is sent: the request may be changed. */
public class ClientUnsubscribeEvent
{
    private final SpecUtils request;

    public ClientUnsubscribeEvent(SpecUtils request)
    {
        this.request = request;
    }

    public SpecUtils getRequest()
    {
        return request;
    }
}
