package app.network;

public class ConnectSuccessArgs {
    private Object state;

    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
}
