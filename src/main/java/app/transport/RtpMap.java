/*
 * Holds an rtpmap value as payload type, encoding name, clock rate and optional encoding
 * parameters. parse cuts the text at the first space and then at '/' boundaries, filling the
 * fields through the private constructor. toValueString reassembles them in the same order. The
 * public constructors require a non-null encoding name.
 */
package app.transport;

import app.network.Integers;
import app.network.IntParser;
import app.network.LongFormatter;
import app.network.StringUtils;
import app.network.TextUtil;

//"rtpmap" attribute value: maps an RTP payload type to an encoding name, a clock rate and optional encoding parameters, e.g.
//
//98 L16/48000/2
//
public class RtpMap extends SdpAttribute {
    private long clockRate;

    public long getClockRate() {
        return this.clockRate;
    }

    private void setClockRate(long clockRate) {
        this.clockRate = clockRate;
    }

    private String encodingName;

    public String getEncodingName() {
        return this.encodingName;
    }

    private void setEncodingName(String encodingName) {
        this.encodingName = encodingName;
    }

    private String encodingParameters;

    public String getEncodingParameters() {
        return this.encodingParameters;
    }

    private void setEncodingParameters(String encodingParameters) {
        this.encodingParameters = encodingParameters;
    }

    private int payloadType;

    public int getPayloadType() {
        return this.payloadType;
    }

    private void setPayloadType(int payloadType) {
        this.payloadType = payloadType;
    }

    public static RtpMap  parse(String s) {
        int i = StringUtils.indexOf(s, " ");
        // The payload type is the text before the first space, read as an int. In "98 L16/48000/2"
        // it is 98.
        int payloadType = IntParser.parseInt(StringUtils.substring(s, 0, i));
        String r = s.substring(i + 1);
        // The encoding name ends at the first '/'. r then keeps the clock rate and any parameters,
        // for example "48000/2".
        int j = StringUtils.indexOf(r, "/");
        String encodingName = StringUtils.substring(r, 0, j);
        r = r.substring(j + 1);
        long clockRate;
        String encodingParameters = null;
        // A second '/' is optional. "48000" gives clock rate 48000 with null parameters; "48000/2"
        // gives 48000 and parameters "2". Any text after a further '/' stays inside the parameters
        // string.
        int k = StringUtils.indexOf(r, "/");
        if (k == -1) {
            clockRate = IntParser.parseLong(r);
        }
        else {
            clockRate = IntParser.parseLong(StringUtils.substring(r, 0, k));
            encodingParameters = r.substring(k + 1);
        }
        // Built through the private constructor, so parse does no null check on the encoding name.
        RtpMap _return = new RtpMap();
        _return.setPayloadType(payloadType);
        _return.setEncodingName(encodingName);
        _return.setClockRate(clockRate);
        _return.setEncodingParameters(encodingParameters);
        return _return;
    }

    @Override
    String toValueString() {
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, Integers.format(this.getPayloadType()));
        TextUtil.append(sb, " ");
        TextUtil.append(sb, this.getEncodingName());
        TextUtil.append(sb, "/");
        TextUtil.append(sb, LongFormatter.format(this.getClockRate()));
        // Null and empty parameters both print without the trailing slash, so "98 L16/48000"
        // round-trips unchanged.
        if (!StringUtils.isEmpty(this.getEncodingParameters())) {
            TextUtil.append(sb, "/");
            TextUtil.append(sb, this.getEncodingParameters());
        }
        return sb.toString();
    }

    /**
     * Leaves the encoding parameters null.
     */
    public RtpMap(int payloadType, String encodingName, long clockRate) throws Exception {
        this(payloadType, encodingName, clockRate, null);
    }

    public RtpMap(int payloadType, String encodingName, long clockRate, String encodingParameters) throws Exception {
        if (encodingName == null) {
            throw new Exception("encodingName cannot be null.");
        }

        this.setPayloadType(payloadType);
        this.setEncodingName(encodingName);
        this.setClockRate(clockRate);
        this.setEncodingParameters(encodingParameters);
    }

    private RtpMap() {
        // Empty constructor.
    }
}
