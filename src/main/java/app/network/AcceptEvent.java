package app.network;

public class AcceptEvent {
    private Object socket;
    private final java.util.HashMap<String, Object> properties = new java.util.HashMap<String, Object>();

    public Object getSocket() { return socket; }
    public void setSocket(Object value) { socket = value; }
    public Object getProperty(String key) { return properties.get(key); }
    public void setProperty(String key, Object value) { properties.put(key, value); }
}
