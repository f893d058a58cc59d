/*
 * Static helpers that turn strings into bytes through StringCodec. One joins three strings with
 * colons before encoding; the other encodes a single string as is.
 */
package app.transport;

import app.network.StringCodec;
import app.network.StringUtils;

public abstract class KeyCodec {
    // Bytes of the three values joined by ':'.
    public static byte[] formatBytes(String colonSeparatedValues, String first, String second) {
        // Example: the values a, b and c give the string a:b:c, which is then encoded.
        String password = StringUtils.format("{0}:{1}:{2}", colonSeparatedValues, first, second);
        return StringCodec.create().encode(password);
    }

    public static byte[] encodeBytes(String value) {
        StringCodec codec = StringCodec.create();
        byte[] data = codec.encode(value);
        return data;
    }
}
