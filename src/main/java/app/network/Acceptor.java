package app.network;

public class Acceptor {
    private Object state;
    private Object tag;
    private Callback2 successCallback;
    private Callback2 failureCallback;
    private Callback2 acceptCallback;
    private Callback2 onAccept;
    private Callback2 onStatus;
    private Callback2 onReady;

    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public Callback2 getSuccessCallback() { return successCallback; }
    public void setSuccessCallback(Callback2 value) { successCallback = value; }
    public Callback2 getFailureCallback() { return failureCallback; }
    public void setFailureCallback(Callback2 value) { failureCallback = value; }
    public Callback2 getAcceptCallback() { return acceptCallback; }
    public void setAcceptCallback(Callback2 value) { acceptCallback = value; }
    public Callback2 getOnAccept() { return onAccept; }
    public void setOnAccept(Callback2 value) { onAccept = value; }
    public Callback2 getOnStatus() { return onStatus; }
    public void setOnStatus(Callback2 value) { onStatus = value; }
    public Callback2 getOnReady() { return onReady; }
    public void setOnReady(Callback2 value) { onReady = value; }
}
