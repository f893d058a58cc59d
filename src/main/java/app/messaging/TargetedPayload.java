package app.messaging;

import app.network.AttributeMap;
import app.network.TrackedModel;

/**
Holds the channels, client attributes and options of a targeted payload.
*/
public class TargetedPayload
        extends
            TrackedModel {

    private AttributeMap client;

    private String[] channels;

    private ObjectPropertyMap options;

    /**
    Creates an object from a JSON string.
    @param value The JSON representation.

    */
    public static TargetedPayload parse(String value) {
        return MessageCodec.parseConfig(value);
    }

    public String[] getChannels() {
        return channels;
    }

    public AttributeMap getClient() {
        return client;
    }

    public ObjectPropertyMap getOptions() {
        return options;
    }

    public void setChannels(String[] value) {
        channels = value;
        // Every setter marks the model dirty, even when the new value equals the old one.
        super.setModified(true);
    }

    public void setClient(AttributeMap value) {
        client = value;
        super.setModified(true);
    }

    public void setOptions(ObjectPropertyMap value) {
        options = value;
        super.setModified(true);
    }

    /**
    Converts the object to a JSON string.

    */
    public String toJson() {
        return serializeTarget(this);
    }

    /**
     * The client attributes and options start as empty maps and the channels start as null. A
     * setter may still store null in any of them.
     */
    public TargetedPayload() {

        client = new AttributeMap();

        options = new ObjectPropertyMap();
    }

    /**
    Converts an object to a JSON string.
    @param value The object to convert.

    */
    public static String serializeTarget(
            TargetedPayload value) {
        return MessageCodec.serializeConfig(value);
    }


}
