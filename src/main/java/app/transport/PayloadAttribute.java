/*
 * Parses and prints attribute values keyed by a numeric payload type, with a name and an optional
 * value. parse splits at the first space, then at the first ':' of the remainder, and builds the
 * object through the private constructor, so the name check does not run. The public constructors
 * reject an empty name.
 */
package app.transport;

import app.network.IntParser;
import app.network.LongFormatter;
import app.network.StringUtils;
import app.network.TextUtil;

//Value of the form "<payload type> <name>[:<value>]".
public class PayloadAttribute extends SdpAttribute {
    private long payloadType;

    public long getPayloadType() {
        return this.payloadType;
    }

    private void setPayloadType(long payloadType) {
        this.payloadType = payloadType;
    }

    private String name;

    public String getName() {
        return this.name;
    }

    private void setName(String value) {
        this.name = value;
    }

    private String value;

    public String getValue() {
        return this.value;
    }

    private void setValue(String value) {
        this.value = value;
    }

    public static PayloadAttribute  parse(String s) {
        int i = StringUtils.indexOf(s, " ");
        // Example: for "96 fmtp:level=1", the text before the first space gives payload type 96,
        // and r becomes "fmtp:level=1".
        long payloadType = IntParser.parseLong(StringUtils.substring(s, 0, i));
        String r = s.substring(i + 1);
        String name = null;
        String value = null;
        // Only the first ':' splits, so "a:b:c" yields name "a" and value "b:c". Without a colon
        // the whole remainder is the name, and value stays null.
        int j = StringUtils.indexOf(r, ":");
        if (j != -1) {
            name = StringUtils.substring(r, 0, j);
            value = r.substring(j + 1);
        }
        else {
            name = r;
        }

        PayloadAttribute l = new PayloadAttribute();
        l.setPayloadType(payloadType);
        l.setName(name);
        l.setValue(value);
        return l;
    }

    @Override
    String toValueString() {
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, LongFormatter.format(this.getPayloadType()));
        TextUtil.append(sb, " ");
        TextUtil.append(sb, this.getName());
        // An empty value is dropped together with its ':'. For example, "96 x:" parses with value
        // "" but prints back as "96 x".
        if (!StringUtils.isEmpty(this.getValue())) {
            TextUtil.append(sb, ":");
            TextUtil.append(sb, this.getValue());
        }
        return sb.toString();
    }

    public PayloadAttribute(long payloadType, String name, String value) throws Exception {
        // The check uses isEmpty, so an empty name is refused as well.
        if (StringUtils.isEmpty(name)) {
            throw new Exception("attributeName cannot be null.");
        }

        this.setPayloadType(payloadType);
        this.setName(name);
        this.setValue(value);
    }

    private PayloadAttribute() {
        // Empty constructor.
    }

    /**
     * Stores a null value, so toValueString prints only the payload type and name.
     */
    public PayloadAttribute(long payloadType, String attributeName) throws Exception {
        this(payloadType, attributeName, null);
    }
}
