/*
 * The state is fixed by the constructor and has no setter. Each of the three callbacks can be set
 * through several setters, and the last one called decides the stored callback.
 */
package app.network;

/**
 * A receive request on a UDP socket: its state (handed back in the events) and the callbacks
 * for data, failure and completion.
 */
public class ReceiverSession {

    private Object state;
    private Object tag;
    private Callback2 dataCallback;
    private Callback2 failureCallback;
    private Callback2 successCallback;

    public ReceiverSession(Object state) {
        this.state = state;
    }

    public Object getState() { return state; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public Callback2 getDataCallback() { return dataCallback; }
    public Callback2 getFailureCallback() { return failureCallback; }
    public Callback2 getSuccessCallback() { return successCallback; }
    /**
     * setDataHandler, setResponseListener and setOnSuccess all write dataCallback.
     */
    public void setDataHandler(Callback2 value) { dataCallback = value; }
    public void setResponseListener(Callback2 value) { dataCallback = value; }
    public void setOnSuccess(Callback2 value) { dataCallback = value; }
    /**
     * setRefreshHandler, setFailureListener and setOnFailure all write failureCallback.
     */
    public void setRefreshHandler(Callback2 value) { failureCallback = value; }
    public void setFailureListener(Callback2 value) { failureCallback = value; }
    public void setOnFailure(Callback2 value) { failureCallback = value; }
    /**
     * setReleaseHandler and setOnComplete write successCallback; every callback stays null until
     * it is set.
     */
    public void setReleaseHandler(Callback2 value) { successCallback = value; }
    public void setOnComplete(Callback2 value) { successCallback = value; }
}
