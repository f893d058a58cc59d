/*
 * Static string helpers that mirror .NET-style calls: a brace-placeholder formatter, a
 * start-and-length substring, splitting and trimming by character sets, and join and concat that
 * handle null. Most methods call straight through to String or StringBuilder. Aliases share one
 * implementation, so toLower and normalize give the same result. The char-set split and trimEnd
 * share isSeparator for the character test.
 */
package app.network;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Static string helpers in the .NET manner: format takes {0}-style placeholders and substring
 * takes a start and a length.
 */
public class StringUtils {

    /**
     * Appended in place of a null format argument.
     */
    public static final String EMPTY = "";

    /** The path a WebSocket request uses when none is given. */
    public static final String DEFAULT_PATH = "/";

    /**
     * Replaces {n} with the text of args[n]; "{{" and "}}" stand for single braces.
     */
    public static String format(String format, Object... args) {
        // Scans left to right: a doubled brace becomes one brace, a single '{' starts a
        // placeholder that runs to the next '}', and any other character, a lone '}' included, is
        // copied. For example, format("{0}-{{x}}", 7) gives "7-{x}".
        StringBuilder builder = new StringBuilder();
        int i = 0;
        int n = format.length();
        while (i < n) {
            char c = format.charAt(i);
            if (c == '{' && i + 1 < n && format.charAt(i + 1) == '{') {
                builder.append('{');
                i += 2;
            } else if (c == '}' && i + 1 < n && format.charAt(i + 1) == '}') {
                builder.append('}');
                i += 2;
            } else if (c == '{') {
                int end = format.indexOf('}', i);
                if (end < 0) {
                    throw new IllegalArgumentException("Input string was not in a correct format.");
                }
                String spec = format.substring(i + 1, end);
                // Text after a colon, such as a format spec in {0:x}, is dropped, and only the
                // index is used.
                int colon = spec.indexOf(':');
                // Spaces around the index are allowed; an index that is not a number throws
                // NumberFormatException.
                int index = Integer.parseInt((colon < 0 ? spec : spec.substring(0, colon)).trim());
                if (args == null || index >= args.length) {
                    throw new IllegalArgumentException("Index must be less than the size of the argument list.");
                }
                // A null argument prints as nothing.
                builder.append(args[index] == null ? EMPTY : args[index].toString());
                i = end + 1;
            } else {
                builder.append(c);
                i++;
            }
        }
        return builder.toString();
    }

    public static int length(String s) {
        // Unlike isEmpty, this throws on a null string.
        return s.length();
    }

    public static int getLength(String s) {
        return s.length();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return isEmpty(s);
    }

    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // Null parts are skipped, so concat("a", null, "b") gives "ab".
            if (part != null) {
                builder.append(part.toString());
            }
        }
        return builder.toString();
    }

    public static String prefixed(String prefix, String s) {
        return concat(prefix, s);
    }

    /**
     * The argument order is the reverse of prefixed, but the result is the same: prefix, then s.
     */
    public static String prepend(String s, String prefix) {
        return concat(prefix, s);
    }

    public static String withSuffix(String s, String suffix) {
        return concat(s, suffix);
    }

    public static String toText(String s) {
        return s;
    }

    /**
     * Takes a start index and a length, not an end index.
     */
    public static String substring(String s, int start, int length) {
        // For example, substring("hello", 1, 3) gives "ell"; a start plus length past the end
        // throws.
        return s.substring(start, start + length);
    }

    public static int indexOf(String s, String value) {
        return s.indexOf(value);
    }

    public static String join(String separator, String[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                builder.append(separator);
            }
            // A null value adds nothing but keeps its separators: join(",", {"a", null, "b"})
            // gives "a,,b".
            if (values[i] != null) {
                builder.append(values[i]);
            }
        }
        return builder.toString();
    }

    /**
     * Splits at every separator character; empty separators split at white space. Empty parts are
     * kept.
     */
    public static String[] split(String s, char[] separators) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < s.length(); i++) {
            if (isSeparator(s.charAt(i), separators)) {
                // Each separator closes a part, so "a,,b" split on ',' gives "a", "" and "b".
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last separator is always added, so a trailing separator yields a
        // trailing empty part.
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String[] split(String s, String separator) {
        ArrayList<String> parts = new ArrayList<String>();
        int start = 0;
        int i;
        while ((i = s.indexOf(separator, start)) >= 0) {
            parts.add(s.substring(start, i));
            start = i + separator.length();
        }
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String trimEnd(String s, char[] trimChars) {
        int end = s.length();
        // Stops at the first character from the end that is not in trimChars; null or empty
        // trimChars trim white space.
        while (end > 0 && isSeparator(s.charAt(end - 1), trimChars)) {
            end--;
        }
        return s.substring(0, end);
    }

    private static boolean isSeparator(char c, char[] separators) {
        // A null or empty set means white space, as Character.isWhitespace defines it.
        if (separators == null || separators.length == 0) {
            return Character.isWhitespace(c);
        }
        for (char separator : separators) {
            if (c == separator) {
                return true;
            }
        }
        return false;
    }

    public static String toLowerCase(String s) {
        // Locale.ROOT keeps the result independent of the default locale.
        return s.toLowerCase(Locale.ROOT);
    }

    public static String toLower(String s) {
        return toLowerCase(s);
    }

    public static String normalize(String s) {
        return toLowerCase(s);
    }

    public static String toUpperCase(String s) {
        return s.toUpperCase(Locale.ROOT);
    }

    public static String unescape(String s) {
        return JsonUtils.unescapeString(s);
    }

    public static byte[] toBytes(String s) {
        return StringCodec.create().encode(s);
    }
}
