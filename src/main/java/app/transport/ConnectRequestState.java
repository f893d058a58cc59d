package app.transport;

import app.network.Callback2;

/**
 * A TCP Connect request (RFC 6062) in progress: the request, the response once known, the probe
 * session of its events and the callback that sends the response.
 */
class ConnectRequestState
{
    private ConnectRequest request;
    private StunMessage response;
    private ProbeSession probeSession;
    private Callback2 callback;

    public ConnectRequest getRequest() { return request; }
    public void setRequest(ConnectRequest value) { request = value; }
    public StunMessage getResponse() { return response; }
    public void setResponse(StunMessage value) { response = value; }
    public ProbeSession getProbeSession() { return probeSession; }
    public void setProbeSession(ProbeSession value) { probeSession = value; }
    public Callback2 getCallback() { return callback; }
    public void setCallback(Callback2 value) { callback = value; }
}
