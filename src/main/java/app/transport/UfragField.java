/*
 * An SDP attribute that holds a username fragment of 4 to 256 characters. The constructor checks
 * that range, and parse goes through it. The no-arg constructor builds one from a random Uuid with
 * its hyphens removed.
 */
package app.transport;

import app.network.StringUtils;
import app.network.Uuid;

public class UfragField extends SdpAttribute {
    private String ufrag;

    public String getUfrag() {
        return this.ufrag;
    }

    private void setUfrag(String value) {
        this.ufrag = value;
    }

    public static UfragField  parse(String s) throws Exception {
        UfragField _return = new UfragField(s);
        return _return;
    }

    public static String generateUfrag() {
        Uuid uuid = app.network.Uuid.random();
        String suuid = uuid.toString().replace("-","");
        //return a substring of 8 characters
        String ufrag = StringUtils.substring(suuid, 0, 8);
        return ufrag;
    }

    @Override
    String toValueString() {
        return this.getUfrag();
    }

    public UfragField(String ufrag) throws Exception {
        // Both limits are inclusive: "abc" throws, "abcd" passes, and 256 characters are still
        // accepted.
        if (StringUtils.length(ufrag) < 4 || StringUtils.length(ufrag) > 256) {
            throw new Exception("ufrag must be at least 4 characters long up to 256 characters.");
        }

        this.setUfrag(ufrag);
    }

    public UfragField() throws Exception {
        this(generateUfrag());
    }
}
