/*
 * An SDP attribute that holds a password of 22 to 256 characters. parse and the string constructor
 * both enforce that range. The no-arg constructor uses generatePassword, whose length sits exactly
 * at the minimum. encodePassword is a separate static helper that Base64-encodes the StringCodec
 * bytes of a raw password.
 */
package app.transport;

import app.network.Base64;
import app.network.StringCodec;
import app.network.StringUtils;
import app.network.SynchronizedRandom;

public class PasswordField extends SdpAttribute {
    private String password;

    public String getPassword() {
        return this.password;
    }

    private void setPassword(String value) {
        this.password = value;
    }

    public static PasswordField  parse(String s) throws Exception {
        PasswordField _return = new PasswordField(s);
        return _return;
    }

    public static String encodePassword(String rawPassword) {
        String password = Base64.encode(StringCodec.create().encode(rawPassword));
        return password;
    }

    // 22 random characters
    public static String generatePassword() {
        return SynchronizedRandom.nextString(22);
    }

    @Override
    String toValueString() {
        return this.getPassword();
    }

    public PasswordField(String password) throws Exception {
        // Both limits are inclusive: a 21-character string throws, while 22 and 256 characters
        // pass.
        if (StringUtils.length(password) < 22 || StringUtils.length(password) > 256) {
            throw new Exception("password must be at least 22 characters long up to 256 characters.");
        }

        this.setPassword(password);
    }

    public PasswordField() throws Exception {
        this(generatePassword());
    }
}
