/*
 * Maps each extension key to its raw JSON text and marks the model modified on every set.
 */
package app.messaging;

import java.util.HashMap;
import java.util.Set;

/** The "ext" object of a message: key to raw JSON text. */
public class Extensions extends app.network.TrackedModel
{
    private HashMap<String, String> values = new HashMap<String, String>();

    public String getValueJson(String key)
    {
        return values.get(key);
    }

    public void setValueJson(String key, String json)
    {
        // Passing null removes the key, so a removed key and an absent key both read back as null.
        if (json == null) values.remove(key);
        else values.put(key, json);
        super.setModified(true);
    }

    public Set<String> getNames()
    {
        // This is the map's live key view, so later sets show up in it.
        return values.keySet();
    }

    public int getCount()
    {
        return values.size();
    }

    public Extensions copy()
    {
        Extensions copy = new Extensions();
        // The copy gets its own map, so setting values on either object does not affect the other.
        copy.values.putAll(values);
        return copy;
    }
}
