/*
 * An SDP attribute that carries a frame rate as unparsed text. parse hands the input to the
 * constructor unchanged, and toValueString returns the stored string as is.
 */
package app.transport;

public class FrameRateField extends SdpAttribute {
    private String value;

    public String getValue() {
        return this.value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    /**
     * Throws when s is null, because the constructor rejects a null value.
     */
    public static FrameRateField  parse(String s) throws Exception {
        String value = s;
        FrameRateField _return = new FrameRateField(value);
        return _return;
    }

    @Override
    String toValueString() {
        return this.getValue();
    }

    public FrameRateField(String value) throws Exception {
        if (value == null) {
            throw new Exception("frameRate cannot be null.");
        }

        this.setValue(value);
    }
}
