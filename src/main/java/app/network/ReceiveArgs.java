package app.network;

public class ReceiveArgs {
    private Callback2 completeCallback;
    private Callback2 failureCallback;
    private Callback2 successCallback;
    private Object state;

    public ReceiveArgs() {
    }

    public ReceiveArgs(Object state) {
        this.state = state;
    }

    public void setOnSuccess(Callback2 value) { successCallback = value; }
    public void setOnFailure(Callback2 value) { failureCallback = value; }
    public void setOnComplete(Callback2 value) { completeCallback = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Callback2 getSuccessCallback() { return successCallback; }
    public Callback2 getFailureCallback() { return failureCallback; }
    public Callback2 getCompleteCallback() { return completeCallback; }
}
