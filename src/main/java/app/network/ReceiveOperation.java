package app.network;

public class ReceiveOperation {
    private Object state;
    private Callback2 dataCallback;
    private Callback2 messageCallback;
    private Callback2 readyCallback;

    public ReceiveOperation() {
    }

    public ReceiveOperation(Object state) {
        this.state = state;
    }

    public Callback2 getDataCallback() { return dataCallback; }
    public void setDataCallback(Callback2 value) { dataCallback = value; }
    public Callback2 getMessageCallback() { return messageCallback; }
    public void setMessageCallback(Callback2 value) { messageCallback = value; }
    public Callback2 getReadyCallback() { return readyCallback; }
    public void setReadyCallback(Callback2 value) { readyCallback = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
}
