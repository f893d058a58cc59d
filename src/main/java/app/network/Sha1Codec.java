/*
 * Hashes text with SHA-1 and wraps Base64 encoding and decoding with null handling. Before
 * hashing, text is turned into bytes through StringCodec. Decoding first checks the input against
 * a strict Base64 pattern and returns null on a mismatch. The try methods turn each outcome into a
 * Boolean and report the value through a Holder.
 */
package app.network;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class Sha1Codec {
    /**
     * Accepts whole four-character groups, optionally followed by a final group of two characters
     * plus "==" or three characters plus "="; whitespace is not allowed, and the empty string
     * matches.
     */
    private static Pattern BASE64_PATTERN = Pattern.compile("^(?:[A-Za-z0-9+/]{4})*(?:[A-Za-z0-9+/]{2}==|[A-Za-z0-9+/]{3}=)?$");

    public static byte[] sha1(String text) {
        byte[] hash = null;

        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");

            messageDigest.reset();

            byte[] data = StringCodec.create().encode(text);

            messageDigest.update(data);

            // SHA-1 yields a 20-byte digest. Any exception leaves hash null, so callers must
            // handle a null result.
            hash = messageDigest.digest();
        } catch(Exception e)
        {
        }

        return hash;
    }

    public static String encodeBase64(byte[] value) {
        return value == null ? null : Base64.encode(value);
    }

    public static byte[] decodeBase64(String value) {
        byte[] result;

        // Rejecting bad input here keeps Base64.decode from receiving characters outside the
        // alphabet or a length that is not a multiple of four.
        if(
            value == null
            ||
            !BASE64_PATTERN.matcher(value).matches()
        ) {
            result = null;
        }
        else
        {
            result = Base64.decode(value);
        }

        return result;
    }

    public static Boolean tryEncodeBase64(byte[] value, Holder base64Text) {
        Boolean result;

        try
        {
            String utf8Value = encodeBase64(value);

            // A null input gives false and leaves the holder's earlier value untouched; only an
            // exception clears it.
            if(utf8Value == null) {
                result = false;
            }
            else
            {
                base64Text.setValue(utf8Value);
                result = true;
            }
        }
        catch (Exception e)
        {
            base64Text.setValue(null);
            result = false;
        }

        return result;
    }

    public static Boolean tryDecodeBase64(String base64Text, Holder bytes) {
        Boolean result;

        try
        {
            byte[] result2 = decodeBase64(base64Text);

            // Null input or text that fails the pattern gives false and leaves the holder
            // untouched; only an exception clears it.
            if(result2 == null) {
                result = false;
            }
            else
            {
                bytes.setValue(result2);
                result = true;
            }
        }
        catch (Exception e)
        {
            bytes.setValue(null);
            result = false;
        }

        return result;
    }
}
