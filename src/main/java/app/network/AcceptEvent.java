package app.network;

public class AcceptEvent {
    private Object socket;
    private Object state;
    private Object tag;
    private final java.util.HashMap<String, Object> properties = new java.util.HashMap<String, Object>();

    public Object getSocket() { return socket; }
    public void setSocket(Object value) { socket = value; }
    public Object getState() { return state; }
    public void setState(Object value) { state = value; }
    public Object getTag() { return tag; }
    public void setTag(Object value) { tag = value; }
    public Object getProperty(String key) { return properties.get(key); }
    public void setProperty(String key, Object value) { properties.put(key, value); }
}
