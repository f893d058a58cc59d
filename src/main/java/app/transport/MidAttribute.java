/*
 * Holds one string value, set at construction because the setter is private; fromValue does the
 * same as calling the constructor.
 */
package app.transport;

public class MidAttribute extends SdpAttribute {
    private String value;
    
    public static MidAttribute fromValue(String value) {
        return new MidAttribute(value);
    }
    
    public String getValue() {
        return this.value;
    }
    
    /**
     * The value goes out unchanged, so a null value stays null.
     */
    @Override
    String toValueString() {
        return this.getValue();
    }
    
    public MidAttribute(String value) {
        this.setValue(value);
    }

    private void setValue(String value) {
        this.value = value;
    }
}
