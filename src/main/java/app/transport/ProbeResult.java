package app.transport;

/**
 * Arguments of the Binding events of a TURN server check: the request and, after it, the
 * response.
 */
public class ProbeResult
{
    private Observer request;
    private Observer response;

    ProbeResult(Observer request, Observer response)
    {
        this.request = request;
        this.response = response;
    }

    public Observer getRequest() { return request; }
    public Observer getResponse() { return response; }
}
