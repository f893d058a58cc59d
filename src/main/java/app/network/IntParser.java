/*
 * Parses trimmed text as numbers, booleans or GUIDs, with no dependence on the default locale. The
 * plain methods throw on bad input. Each holder overload wraps a plain parse and catches any
 * RuntimeException. It writes the holder only after a value was parsed, so a failure leaves the
 * holder unchanged.
 */
package app.network;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Culture-invariant number parsing. The parse overloads that take a holder return false instead
 * of throwing and leave the holder as it was.
 */
public class IntParser {

    public static int parseInt(String s) {
        // Trimming first lets " 42 " parse as 42; null text throws NullPointerException and
        // non-digit text throws NumberFormatException.
        return Integer.parseInt(s.trim());
    }

    public static int parse(String s) {
        return parseInt(s);
    }

    public static long parseLong(String s) {
        return Long.parseLong(s.trim());
    }

    public static short parseShort(String s) {
        return Short.parseShort(s.trim());
    }

    public static byte parseByte(String s) {
        return Byte.parseByte(s.trim());
    }

    public static boolean parse(String s, ByteCounter result) {
        // A null string or a null holder also lands in the catch and gives false rather than an
        // exception.
        try {
            result.setValue(parseInt(s));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean tryParse(String s, ByteCounter result) {
        return parse(s, result);
    }

    public static boolean parse(String s, LongOut result) {
        try {
            result.setValue(parseLong(s));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean parse(String s, FloatHolder result) {
        try {
            // BigDecimal accepts forms such as "1.5" or "2e3" but not "NaN" or "Infinity"; a value
            // beyond float range, such as "1e40", becomes infinity instead of failing.
            result.setValue(new BigDecimal(s.trim()).floatValue());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean parse(String s, DoubleValue result) {
        try {
            result.setValue(new BigDecimal(s.trim()).doubleValue());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Accepts true or false in any letter case.
     */
    public static boolean parse(String s, BooleanBox result) {
        if (s == null) {
            return false;
        }
        // Lowercasing under Locale.ROOT lets " TRUE " map to "true" whatever the default locale
        // is.
        String text = s.trim().toLowerCase(Locale.ROOT);
        if (text.equals("true") || text.equals("false")) {
            result.setValue(text.equals("true"));
            return true;
        }
        return false;
    }

    /**
     * Parses a decimal number into the holder as a BigDecimal.
     */
    public static boolean parse(String s, Holder result) {
        try {
            result.setValue(new BigDecimal(s.trim()));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * Parses a GUID into the holder as a Uuid.
     */
    public static boolean parseObject(String s, Holder result) {
        try {
            // Only a RuntimeException thrown while building the Uuid is turned into false.
            result.setValue(toOwner(s));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static Uuid toOwner(String s) {
        return new Uuid(s.trim());
    }
}
