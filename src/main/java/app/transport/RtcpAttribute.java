/*
 * Parses and writes this SDP attribute's value as a payload type, optionally followed by an
 * encoding name, parameters and a clock rate. parse fills the fields through private setters on an
 * instance from the private constructor. The public constructor checks encodingName and then
 * delegates to initialize. toValueString writes the extra fields only when clockRate is non-null.
 * Text with no space therefore round-trips as the bare payload type.
 */
package app.transport;

import app.network.Integers;
import app.network.IntParser;
import app.network.TextUtil;
import app.network.StringUtils;

public class RtcpAttribute extends SdpAttribute {
    private String parameters;
    private String clockRate;
    private String encodingName;
    private int payloadType;
    
    public static RtcpAttribute parse(String text) {
        int ind1 = StringUtils.indexOf(text, " ");
        String enc;
        int pay;
        String rate;
        String params;
        // With no space, the whole text is the payload type. For example, "96" gives 96 and leaves
        // the three strings null.
        if (ind1 == -1) {
            pay = IntParser.parseInt(text);
            enc = null;
            params = null;
            rate = null;
        } else {
            String p1 = StringUtils.substring(text, 0, ind1);
            pay = IntParser.parseInt(p1);
            // Each field is cut at the next space. "96 a b 90000" gives encoding "a", parameters
            // "b" and clock rate "90000". Anything after the third space stays in the clock rate.
            String e1 = text.substring(ind1 + 1);
            int ind2 = StringUtils.indexOf(e1, " ");
            enc = StringUtils.substring(e1, 0, ind2);
            String pr = e1.substring(ind2 + 1);
            int ind3 = StringUtils.indexOf(pr, " ");
            params = StringUtils.substring(pr, 0, ind3);
            rate = pr.substring(ind3 + 1);
        }
        RtcpAttribute a = new RtcpAttribute();
        a.setPayloadType(pay);
        a.setEncodingName(enc);
        a.setParameters(params);
        a.setClockRate(rate);
        return a;
    }
    
    public String getParameters() {
        return this.parameters;
    }
    
    public String getClockRate() {
        return this.clockRate;
    }
    
    public String getEncodingName() {
        return this.encodingName;
    }
    
    public int getPayloadType() {
        return this.payloadType;
    }
    
    @Override
    String toValueString() {
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb,
            Integers.format(this.getPayloadType())
        );
        // Only clockRate is tested. The encoding name and parameters are appended as they stand,
        // each preceded by a space.
        if (this.getClockRate() != null) {
            TextUtil.append(sb,
                " "
            );
            TextUtil.append(sb,
                this.getEncodingName()
            );
            TextUtil.append(sb,
                " "
            );
            TextUtil.append(sb,
                this.getParameters()
            );
            TextUtil.append(sb,
                " "
            );
            TextUtil.append(sb,
                this.getClockRate()
            );
        }
        return sb.toString();
    }
    
    /**
     * Used only by parse, which sets every field itself and so skips the constructor's null check.
     */
    private RtcpAttribute() {
    }
    
    public RtcpAttribute(int payloadType, String encodingName)
    throws Exception {
        // A null encodingName is rejected before initialize runs.
        if (encodingName == null) {
            throw new Exception("connectionAddress cannot be null.");
        }
        this.initialize(payloadType, encodingName);
    }

    private void setParameters(String parameters) {
        this.parameters = parameters;
    }

    private void setClockRate(String clockRate) {
        this.clockRate = clockRate;
    }

    private void setEncodingName(String encodingName) {
        this.encodingName = encodingName;
    }

    private void setPayloadType(int payloadType) {
        this.payloadType = payloadType;
    }

    public void initialize(int payloadType, String encodingName)
    throws Exception {
        this.setPayloadType(payloadType);
        this.setEncodingName(EmptyStrings.empty());
        String atype = SdpAddressTypes.addressTypeFor(encodingName);
        this.setParameters(atype);
        this.setClockRate(encodingName);
    }
}
