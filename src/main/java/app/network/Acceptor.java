/*
 * Carries the state, the tag and three callbacks for an accept operation as plain fields. The
 * setOn methods are second names that write the same three fields as the callback setters.
 */
package app.network;

public class Acceptor {
    private Object state;
    private Object tag;
    private Callback2 successCallback;
    private Callback2 failureCallback;
    private Callback2 acceptCallback;

    public Acceptor() {
    }

    public Acceptor(Object state) {
        this.state = state;
    }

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
    /**
     * setOnAccept, setOnStatus and setOnReady write the accept, failure and success fields.
     * Whichever name is called last sets the callback.
     */
    public void setOnAccept(Callback2 value) { acceptCallback = value; }
    public void setOnStatus(Callback2 value) { failureCallback = value; }
    public void setOnReady(Callback2 value) { successCallback = value; }
}
