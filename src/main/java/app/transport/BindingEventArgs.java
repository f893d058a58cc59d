package app.transport;

/**
 * Arguments of the Binding events of a TURN server check: the request and, after it, the
 * response.
 */
public class BindingEventArgs
{
    private StunMessage request;
    private StunMessage response;

    BindingEventArgs(StunMessage request, StunMessage response)
    {
        this.request = request;
        this.response = response;
    }

    public StunMessage getRequest() { return request; }
    public StunMessage getResponse() { return response; }
}
