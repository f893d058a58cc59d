package app.network;

public class SendOperation {
    private byte[] data;
    private Object state;
    private Callback2 failureCallback;
    private Callback2 successCallback;

    public SendOperation() {
    }

    public SendOperation(byte[] data, Object state) {
        this.data = data;
        this.state = state;
    }

    public Callback2 getFailureCallback() { return failureCallback; }
    public void setFailureCallback(Callback2 value) { failureCallback = value; }
    public Callback2 getSuccessCallback() { return successCallback; }
    public void setSuccessCallback(Callback2 value) { successCallback = value; }
    public byte[] getData() { return data; }
    public void setData(byte[] value) { data = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
}
