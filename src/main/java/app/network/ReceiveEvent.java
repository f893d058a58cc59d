/*
 * Describes a receive request as a socket event: caller state, a tag, a sender, and callbacks for
 * data, failure and success. Some setters write the same field, so the last one called wins.
 */
package app.network;

public class ReceiveEvent extends SocketEvent {
    private Object state;
    private Object tag;
    private Object sender;
    private Callback2 successCallback;
    private Callback2 failureCallback;
    private Callback2 dataCallback;

    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public Object getSender() { return sender; }
    public void setSender(Object value) { sender = value; }
    public Callback2 getSuccessCallback() { return successCallback; }
    public void setSuccessCallback(Callback2 value) { successCallback = value; }
    public Callback2 getFailureCallback() { return failureCallback; }
    public void setFailureCallback(Callback2 value) { failureCallback = value; }
    public Callback2 getDataCallback() { return dataCallback; }
    /**
     * setOnSuccess writes dataCallback; setOnFailure and setMessageCallback write failureCallback;
     * setOnComplete and setReadyCallback write successCallback.
     */
    public void setOnSuccess(Callback2 value) { dataCallback = value; }
    public void setOnFailure(Callback2 value) { failureCallback = value; }
    public void setOnComplete(Callback2 value) { successCallback = value; }
    public void setMessageCallback(Callback2 value) { failureCallback = value; }
    public void setReadyCallback(Callback2 value) { successCallback = value; }

    public ReceiveEvent() {
    }

    /**
     * Only state is set here; every callback starts null.
     */
    public ReceiveEvent(Object state) {
        this.state = state;
    }
    public void setDataCallback(Callback2 value) { dataCallback = value; }
}
