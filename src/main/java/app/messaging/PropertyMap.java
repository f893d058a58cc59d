/*
 * Notifying block with a header option and a map of named properties, parsed from and written to
 * JSON through MessageCodec. ChannelEvent reads it from the fm.notifying extension and compares
 * the header value with the client id.
 */
package app.messaging;

import app.network.Holder;
import app.network.MapUtil;
import app.network.Options;
import app.network.TrackedModel;
import java.util.HashMap;

public class PropertyMap extends TrackedModel {
    /**
     * The default constructor sets this to an empty Options; the two-argument constructor replaces
     * it with the given option, even when that is null.
     */
    private Options header;
    private HashMap properties;

    public static PropertyMap fromJson(String json) {
        return MessageCodec.parseNotifyingClient(json);
    }

    public HashMap getProperties() {
        return this.properties;
    }

    /**
     * Returns null both when there is no property map and when the key is missing. Otherwise the
     * Property found for the key supplies the value.
     */
    public String getProperty(String key) {
        if (getProperties() == null) {
            return null;
        }
        Holder holder = new Holder(null);
        // MapUtil.getInto reports success and places the found entry in the holder; on failure the
        // holder's content is ignored.
        boolean success = MapUtil.getInto(getProperties(), key, holder);
        app.messaging.Property property = (app.messaging.Property) holder.getValue();
        return !success ? null : property.getValue();
    }

    public Options getHeader() {
        return this.header;
    }

    public void setProperties(HashMap value) {
        this.properties = value;
    }

    public void setHeader(Options value) {
        this.header = value;
    }

    public PropertyMap() {
        this.header = new Options();
        setProperties(new HashMap());
    }

    /**
     * The header is first set to a fresh Options and then overwritten by headerOpt, so passing
     * null leaves the header null.
     */
    public PropertyMap(Options headerOpt, HashMap propertiesMap) {
        this.header = new Options();
        setHeader(headerOpt);
        setProperties(propertiesMap);
    }

    public String toJson() {
        return serialize(this);
    }

    public static String serialize(PropertyMap map) {
        return MessageCodec.serializeNotifyingClient(map);
    }
}
