/*
 * An SDP attribute that pairs a name with a value. It has no parse method, and toValueString
 * returns only the value, not the name.
 */
package app.transport;

public class NameValueField extends SdpAttribute {
    private String name;

    public String getName() {
        return name;
    }

    private void setName(String value) {
        name = value;
    }

    private String value;

    @Override
    public String toValueString() {
        return value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public NameValueField(String name, String value) {
        setName(name);
        setValue(value);
    }
}
