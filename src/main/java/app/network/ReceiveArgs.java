package app.network;

public class ReceiveArgs {
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onComplete;

    public Callback2 getOnSuccess() { return onSuccess; }
    public void setOnSuccess(Callback2 value) { onSuccess = value; }
    public Callback2 getOnFailure() { return onFailure; }
    public void setOnFailure(Callback2 value) { onFailure = value; }
    public Callback2 getOnComplete() { return onComplete; }
    public void setOnComplete(Callback2 value) { onComplete = value; }
}
