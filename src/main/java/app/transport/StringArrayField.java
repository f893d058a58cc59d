/*
 * An SDP attribute that holds a list of tokens. parse splits its input with StringUtils.split
 * using no explicit separators. toValueString joins the stored array back with single spaces.
 */
package app.transport;

import app.network.StringUtils;

public class StringArrayField extends SdpAttribute {
    private String[] values;

    public String[] getValues() {
        return this.values;
    }

    private void setValues(String[] value) {
        this.values = value;
    }

    public static StringArrayField  parse(String s) {
        StringArrayField z = new StringArrayField();
        z.setValues(StringUtils.split(s, new char[]{}));
        return z;
    }

    @Override
    String toValueString() {
        return StringUtils.join(" ", this.getValues());
    }

    private StringArrayField() {
        // Empty constructor.
    }

    /**
     * Only a null array is rejected. Null or empty elements inside it are stored as given.
     */
    public StringArrayField(String[] values) throws Exception {
        if (values == null) {
            throw new Exception("tags cannot be null.");
        }

        this.setValues(values);
    }
}
