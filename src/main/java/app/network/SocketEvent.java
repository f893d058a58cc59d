package app.network;

public class SocketEvent {
    private final java.util.HashMap<String, Object> properties = new java.util.HashMap<String, Object>();

    public Object getProperty(String key) { return properties.get(key); }
    public void setProperty(String key, Object value) { properties.put(key, value); }
}
