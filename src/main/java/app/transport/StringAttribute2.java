package app.transport;

public class StringAttribute2 extends SdpAttribute {
    private String value;
    
    public static StringAttribute2 fromValue(String value) {
        return new StringAttribute2(value);
    }
    
    public String getValue() {
        return this.value;
    }
    
    @Override
    String toValueString() {
        return this.getValue();
    }
    
    public StringAttribute2(String value) {
        this.setValue(value);
    }

    private void setValue(String value) {
        this.value = value;
    }
}
