package app.network;

import java.util.HashMap;

/** Named values that socket code attaches to its event arguments. */
public class PropertyBag {

    private final HashMap<String, Object> properties = new HashMap<String, Object>();

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }
}
