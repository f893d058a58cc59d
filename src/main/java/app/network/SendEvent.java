/*
 * Socket event describing data to send, with caller state, a tag, a sender, and success, failure
 * and completion callbacks. Each field has exactly one setter, so no callback is written under two
 * names.
 */
package app.network;

public class SendEvent extends SocketEvent {
    private byte[] data;
    private Object state;
    private Object tag;
    private Object sender;
    private Callback2 successCallback;
    private Callback2 failureCallback;
    private Callback2 completeCallback;

    public byte[] getData() { return data; }
    public void setData(byte[] value) { data = value; }
    public SendEvent() {
    }

    /**
     * Sets only the payload and state; the tag, sender and all callbacks stay null.
     */
    public SendEvent(byte[] data, Object state) {
        this.data = data;
        this.state = state;
    }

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
    public Callback2 getCompleteCallback() { return completeCallback; }
    public void setCompleteCallback(Callback2 value) { completeCallback = value; }
}
