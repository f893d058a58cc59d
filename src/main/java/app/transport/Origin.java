/*
 * Models the SDP origin field, holding its six values in the order the grammar above gives. parse
 * reads them by position from split text. The constructors instead fill in a random session id and
 * version, an empty network type, and an address type derived from the address. toString writes
 * the values back in the same order with single spaces between them.
 */
package app.transport;

import app.network.IntParser;
import app.network.LongFormatter;
import app.network.TextUtil;
import app.network.StringUtils;
import app.network.SynchronizedRandom;

/**
    origin              = SDP Origin value
    origin-field        = "o" "=" username SP sess-id SP sess-version SP
                          nettype SP addrtype SP unicast-address <CRLF>
*/
public class Origin {
    private String addressType;
    private String networkType;
    private long sessionId;
    private long sessionVersion;
    private String address;
    private String username;

    private long randomSessionId() {
        return SynchronizedRandom.nextLong();
    }

    private long randomSessionVersion() {
        return SynchronizedRandom.nextIntBound(Integer.MAX_VALUE);
    }

    /**
     * @return addressType
     */
    public String getAddressType() {
        return this.addressType;
    }

    /**
     * @return networkType
     */
    public String getNetworkType() {
        return this.networkType;
    }

    /**
     * @return sessionId
     */
    public long getSessionId() {
        return this.sessionId;
    }

    /**
     * @return sessionVersion
     */
    public long getSessionVersion() {
        return this.sessionVersion;
    }

    /**
     * @return unicastAddress
     */
    public String getAddress() {
        return this.address;
    }

    /**
     * @return username
     */
    public String getUsername() {
        return this.username;
    }

    /**
     * @param text SDP value.
     */
    public static Origin parse(String text)
    throws Exception {
        // Expects at least six tokens: username, session id, session version, network type,
        // address type and address; fewer make the index access throw
        // ArrayIndexOutOfBoundsException.
        String[] o = StringUtils.split(text, new char[] {});
        String username = o[0];
        String addr = o[5];
        // The constructor first assigns random ids and a derived address type; the setters below
        // overwrite all of them with the parsed values, so the parsed address type wins over the
        // derived one.
        Origin origin = new Origin(addr, username);
        origin.setSessionId(IntParser.parseLong(o[1]));
        origin.setSessionVersion(IntParser.parseLong(o[2]));
        origin.setNetworkType(o[3]);
        origin.setAddressType(o[4]);
        return origin;
    }
    
    public Origin(String unicastAddress)
    throws Exception {
        // A dash is the username used when none is given.
        this(unicastAddress, "-");
    }

    public Origin(String unicastAddress, String username)
    throws Exception {
        // Only the address is checked; a null username is stored as given.
        if (unicastAddress == null) {
            throw new Exception("unicastAddress cannot be null.");
        }
        this.setUsername(username);
        this.setSessionId(this.randomSessionId());
        this.setSessionVersion(this.randomSessionVersion());
        // The network type starts empty; only parse sets a real value.
        this.setNetworkType(EmptyStrings.empty());
        // The address type is derived from the address text before the address itself is stored.
        String atype = SdpAddressTypes.addressTypeFor(unicastAddress);
        this.setAddressType(atype);
        this.setAddress(unicastAddress);
    }

    private void setAddressType(String addressType) {
        this.addressType = addressType;
    }

    private void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    private void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    private void setSessionVersion(long sessionVersion) {
        this.sessionVersion = sessionVersion;
    }

    private void setAddress(String unicastAddress) {
        this.address = unicastAddress;
    }

    /**
     * The only public setter, so the username can change after construction while the other fields
     * cannot.
     */
    public void setUsername(String userName) {
        this.username = userName;
    }

    /**
     * @return origin-field
     */
    public String toString() {
        // Fields are written in grammar order, separated by single spaces: username, session id,
        // session version, network type, address type, address.
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, 
            this.getUsername()
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            LongFormatter.format(this.getSessionId())
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            LongFormatter.format(this.getSessionVersion())
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            this.getNetworkType()
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            this.getAddressType()
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            this.getAddress()
        );
        return sb.toString();
    }
}
