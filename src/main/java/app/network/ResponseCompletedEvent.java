/*
 * Socket event carrying one untyped response object, set by setResponse.
 */
package app.network;

public class ResponseCompletedEvent extends SocketEvent {
    private Object response;

    public Object getResponse() { return response; }
    public void setResponse(Object value) { response = value; }
}
