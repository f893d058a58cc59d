/*
 * Converts between Java values and JSON text by building and cutting strings directly, with no
 * intermediate tree. Writing works bottom-up: each scalar writer turns a nullable wrapper into a
 * literal, each array writer wraps every element and joins the results inside brackets, and
 * objects come from a MapWriter that fills a map of keys to text that is already serialized.
 * Reading works the other way: scalar parsers trim the text and hand it to IntParser with an
 * out-holder, and array parsers strip the brackets and split at commas. parseValue scans object
 * text character by character, tracking quotes and nesting, and passes each top-level key and its
 * raw value text to a KeyValueSink, while splitObjectEntries cuts an array into its top-level
 * objects. escapeString and unescapeString handle string bodies on both sides.
 */
package app.network;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Holds no fields and every member is static, so no state is shared between calls and they can be
 * made in any order.
 */
public class JsonUtils
{
    public static String asIs(String value)
    {
        return value;
    }

    /**
     * Asks the delegate to put one entry per field into a fresh map, then emits each key quoted
     * and escaped, followed by a colon and the stored value text, all wrapped in braces. A null
     * value gives the literal null without calling the delegate.
     */
    public static String writeObject(Object value, MapWriter writeDelegate)
    {
        if (value == null) {
            return "null";
        }
        // The delegate must store values that are already JSON text, because the loop below casts
        // each one to String and inserts it as is.
        HashMap map = new HashMap();
        writeDelegate.write(value, map);
        ArrayList entries = new ArrayList(MapUtil.size(map));
        // Fields come out in the order the HashMap returns its keys, which is not the order the
        // delegate added them.
        for (String key : (Set<String>) MapUtil.keySet(map)) {
            entries.add(StringUtils.concat(writeQuotedString(key), ":", (String) MapUtil.asMap(map).get(key)));
        }
        return StringUtils.concat("{", StringUtils.join(",", (String[]) entries.toArray(new String[0])), "}");
    }

    public static String writeObjectArray(Object[] array, MapWriter writeDelegate)
    {
        if (array == null) {
            return "null";
        }
        // An empty array returns "[]" here before the join runs.
        if (ByteArrays.length(array) == 0) {
            return "[]";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            // A null element becomes the literal null through writeObject's own null check.
            items[i] = writeObject(array[i], writeDelegate);
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Same as writeObjectArray, except each element goes through writeBean, so elements that are
     * cached and unchanged reuse their stored text.
     */
    public static String writeBeanArray(TrackedModel[] array, MapWriter writeDelegate)
    {
        if (array == null) {
            return "null";
        }
        if (ByteArrays.length(array) == 0) {
            return "[]";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeBean(array[i], writeDelegate);
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Keeps the serialized text on the model itself and rebuilds it only when there is no cached
     * text or the model reports a change. Otherwise it returns the stored text without calling the
     * delegate.
     */
    public static String writeBean(TrackedModel value, MapWriter writeDelegate)
    {
        if (value == null) {
            return "null";
        }
        if (!value.isContentCached() || value.isChanged()) {
            // Serializes through writeObject and stores the result, so the next call can return it
            // unless the model changes again.
            value.setContent(writeObject(value, writeDelegate));
        }
        return value.getContent();
    }

    /**
     * A wrapper with no value gives null. Otherwise the boolean is written as the bare literal
     * true or false.
     */
    public static String writeBoxedBoolean(NullableBoolean value)
    {
        if (!value.hasValue()) {
            return "null";
        }
        if (value.getValue()) {
            return "true";
        }
        return "false";
    }

    /**
     * Each primitive is wrapped in a NullableBoolean that holds a value, so elements never come
     * out as null. Only a null array gives the literal null.
     */
    public static String writeBooleanArray(boolean[] array)
    {
        if (array == null) {
            return "null";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeBoxedBoolean(new NullableBoolean(array[i]));
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Number formatting is left to FloatFormat.toText, so the exact digits depend on that
     * formatter.
     */
    public static String writeBoxedFloat(NullableFloat value)
    {
        if (!value.hasValue()) {
            return "null";
        }
        return FloatFormat.toText(Float.valueOf(value.getValue()));
    }

    /**
     * Same wrap-and-join pattern as writeBooleanArray, using the float writer for each element.
     */
    public static String writeFloatArray(float[] array)
    {
        if (array == null) {
            return "null";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeBoxedFloat(new NullableFloat(array[i]));
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Writes the value's toString between double quotes without passing it through escapeString.
     */
    public static String writeBoxedEnum(Options value)
    {
        if (!value.hasValue()) {
            return "null";
        }
        return StringUtils.concat("\"", value.getValue().toString(), "\"");
    }

    /**
     * Each element is wrapped in an Options before it is written, so a null element reaches
     * writeBoxedEnum inside a wrapper.
     */
    public static String writeEnumArray(Uuid[] array)
    {
        if (array == null) {
            return "null";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeBoxedEnum(new Options(array[i]));
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Takes the number from getAttempts and formats it through LongFormatter, the same formatter
     * the long and BigDecimal writers use.
     */
    public static String writeBoxedInt(AttributeMap value)
    {
        if (!value.hasValue()) {
            return "null";
        }
        return LongFormatter.format(Integer.valueOf(value.getAttempts()));
    }

    /**
     * Same wrap-and-join pattern as the other primitive array writers, applied to int elements.
     */
    public static String writeIntArray(int[] array)
    {
        if (array == null) {
            return "null";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeBoxedInt(new AttributeMap(array[i]));
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Like writeBoxedInt, but boxes the value as a Long before formatting.
     */
    public static String writeBoxedLong(NullableLong value)
    {
        if (!value.hasValue()) {
            return "null";
        }
        return LongFormatter.format(Long.valueOf(value.getAttempts()));
    }

    public static String writeLongArray(long[] array)
    {
        if (array == null) {
            return "null";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeBoxedLong(new NullableLong(array[i]));
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Formatting is left to DoubleStrings.toString on the boxed value.
     */
    public static String writeBoxedDouble(NullableDouble value)
    {
        if (!value.hasValue()) {
            return "null";
        }
        return DoubleStrings.toString(Double.valueOf(value.getValue()));
    }

    public static String writeDoubleArray(double[] array)
    {
        if (array == null) {
            return "null";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeBoxedDouble(new NullableDouble(array[i]));
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Passes the BigDecimal from getAttempts straight to LongFormatter.format, so the exact digits
     * depend on that formatter.
     */
    public static String writeBoxedBigDecimal(NullableDecimal value)
    {
        if (!value.hasValue()) {
            return "null";
        }
        return LongFormatter.format(value.getAttempts());
    }

    public static String writeBigDecimalArray(BigDecimal[] array)
    {
        if (array == null) {
            return "null";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeBoxedBigDecimal(new NullableDecimal(array[i]));
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Elements are joined exactly as given, with no quoting or escaping. Callers must pass text
     * that is already JSON, and should use writeQuotedStringArray for raw strings.
     */
    public static String writeStringArray(String[] array)
    {
        return (array == null) ? "null" : StringUtils.concat("[", StringUtils.join(",", array), "]");
    }

    /**
     * Escapes the body with escapeString, then wraps it in double quotes. A null input gives the
     * bare literal null rather than a quoted string.
     */
    public static String writeQuotedString(String value)
    {
        return (value == null) ? "null" : StringUtils.concat("\"", escapeString(value), "\"");
    }

    /**
     * Each element goes through writeQuotedString, so null elements become bare null and every
     * other element is escaped and quoted.
     */
    public static String writeQuotedStringArray(String[] array)
    {
        if (array == null) {
            return "null";
        }
        String[] items = new String[ByteArrays.length(array)];
        int i = 0;
        while (i < ByteArrays.length(array)) {
            items[i] = writeQuotedString(array[i]);
            i++;
        }
        return StringUtils.concat("[", StringUtils.join(",", items), "]");
    }

    /**
     * Builds a new ConferenceBase for each call and returns its verdict. Any exception it raises
     * reaches the caller unchanged.
     */
    public static boolean isValidJson(String jsonInString) throws Exception
    {
        return new ConferenceBase().isValid(jsonInString);
    }

    /**
     * Returns null when StringUtils.isEmpty is true. Otherwise it returns the trimmed text.
     */
    public static String trimToNull(String value)
    {
        return StringUtils.isEmpty(value) ? null : value.trim();
    }

    /**
     * Turns one JSON string token back into Java text. Empty input and the literal null give null;
     * other input is trimmed, loses one matching pair of outer quotes, and has its escapes
     * decoded.
     */
    public static String unquote(String value)
    {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        value = value.trim();
        if (value.equals("null")) {
            return null;
        }
        return unescapeString(stripQuotes(value));
    }

    /**
     * Removes the outer quotes only when the text has at least two characters and its first and
     * last characters are the same single or double quote. Any other text is returned unchanged.
     */
    public static String stripQuotes(String value)
    {
        if (StringUtils.length(value) > 1) {
            char quote = value.charAt(0);
            if (quote == value.charAt(StringUtils.length(value) - 1) && (quote == '\'' || quote == '"')) {
                // StringUtils.substring takes a start and a length here. For 'ab', which has 4
                // characters, start 1 and length 2 give ab.
                value = StringUtils.substring(value, 1, StringUtils.length(value) - 2);
            }
        }
        return value;
    }

    /**
     * Reads a JSON string array into Java strings. Empty input and the literal null give null, and
     * "[]" gives an empty array.
     */
    public static String[] parseStringArray(String value)
    {
        if (StringUtils.isEmpty(value)) {
            return null;
        }
        value = value.trim();
        if (value.equals("null")) {
            return null;
        }
        if (value.charAt(0) != '[') {
            // Text that does not start with a bracket becomes a one-element array holding the
            // trimmed text, without unquoting or unescaping.
            return new String[] { value };
        }
        // Drops the first and last characters. For ["a"] (5 characters) this gives start 1 and
        // length 3, which is "a".
        value = StringUtils.substring(value, 1, StringUtils.length(value) - 2);
        if (StringUtils.isEmpty(value)) {
            return new String[0];
        }
        // The split happens at every comma, with no tracking of quotes, so elements must not
        // contain commas themselves.
        String[] parts = StringUtils.split(value, new char[] { ',' });
        int i = 0;
        while (i < ByteArrays.length(parts)) {
            // Each piece is trimmed, loses its outer quotes, and then has its escapes decoded, in
            // the same way as unquote.
            parts[i] = unescapeString(stripQuotes(parts[i].trim()));
            i++;
        }
        return parts;
    }

    /**
     * Empty text, the literal null, and text the parser rejects all give an AttributeMap built
     * from null. Only a successful parse gives a wrapper that holds the number.
     */
    public static AttributeMap parseBoxedInt(String json)
    {
        if (!StringUtils.isEmpty(json)) {
            json = json.trim();
            if (!json.equals("null")) {
                ByteCounter result = new ByteCounter(0);
                // IntParser reports success in its return value and writes the number into the
                // holder passed to it. The holder starts at 0, so its value is only read after ok
                // has been checked.
                boolean ok = IntParser.parse(json, result);
                int value = result.getValue();
                if (ok) {
                    return new AttributeMap(value);
                }
            }
        }
        return new AttributeMap(null);
    }

    /**
     * Unlike parseStringArray, text without an opening bracket gives null here rather than a
     * one-element array.
     */
    public static int[] parseIntArray(String json)
    {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        json = json.trim();
        if (json.equals("null")) {
            return null;
        }
        if (json.charAt(0) != '[') {
            return null;
        }
        // For [1,2] (5 characters) this keeps the 3 characters 1,2, which the split then turns
        // into the parts 1 and 2.
        json = StringUtils.substring(json, 1, StringUtils.length(json) - 2);
        if (StringUtils.isEmpty(json)) {
            return new int[0];
        }
        String[] parts = StringUtils.split(json, new char[] { ',' });
        int[] result = new int[ByteArrays.length(parts)];
        int i = 0;
        while (i < ByteArrays.length(parts)) {
            // Each part is trimmed and parsed on its own, and the number is taken from getAttempts
            // on the wrapper returned.
            result[i] = parseBoxedInt(parts[i].trim()).getAttempts();
            i++;
        }
        return result;
    }

    /**
     * Works the same way as parseBoxedInt, using a LongOut holder and a NullableLong result.
     */
    public static NullableLong parseBoxedLong(String json)
    {
        if (!StringUtils.isEmpty(json)) {
            json = json.trim();
            if (!json.equals("null")) {
                LongOut result = new LongOut(0L);
                boolean ok = IntParser.parse(json, result);
                long value = result.getValue();
                if (ok) {
                    return new NullableLong(value);
                }
            }
        }
        return new NullableLong(null);
    }

    /**
     * Same bracket stripping and comma split as parseIntArray, with long elements.
     */
    public static long[] parseLongArray(String json)
    {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        json = json.trim();
        if (json.equals("null")) {
            return null;
        }
        if (json.charAt(0) != '[') {
            return null;
        }
        json = StringUtils.substring(json, 1, StringUtils.length(json) - 2);
        if (StringUtils.isEmpty(json)) {
            return new long[0];
        }
        String[] parts = StringUtils.split(json, new char[] { ',' });
        long[] result = new long[ByteArrays.length(parts)];
        int i = 0;
        while (i < ByteArrays.length(parts)) {
            result[i] = parseBoxedLong(parts[i].trim()).getAttempts();
            i++;
        }
        return result;
    }

    /**
     * Works the same way as parseBoxedInt, using a FloatHolder seeded with 0 and a NullableFloat
     * result.
     */
    public static NullableFloat parseBoxedFloat(String json)
    {
        if (!StringUtils.isEmpty(json)) {
            json = json.trim();
            if (!json.equals("null")) {
                FloatHolder result = new FloatHolder(0F);
                boolean ok = IntParser.parse(json, result);
                float value = result.getValue();
                if (ok) {
                    return new NullableFloat(value);
                }
            }
        }
        return new NullableFloat(null);
    }

    public static float[] parseFloatArray(String json)
    {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        json = json.trim();
        if (json.equals("null")) {
            return null;
        }
        if (json.charAt(0) != '[') {
            return null;
        }
        json = StringUtils.substring(json, 1, StringUtils.length(json) - 2);
        if (StringUtils.isEmpty(json)) {
            return new float[0];
        }
        String[] parts = StringUtils.split(json, new char[] { ',' });
        float[] result = new float[ByteArrays.length(parts)];
        int i = 0;
        while (i < ByteArrays.length(parts)) {
            result[i] = parseBoxedFloat(parts[i].trim()).getValue();
            i++;
        }
        return result;
    }

    /**
     * Works the same way as parseBoxedInt, using a DoubleValue holder and a NullableDouble result.
     */
    public static NullableDouble parseBoxedDouble(String json)
    {
        if (!StringUtils.isEmpty(json)) {
            json = json.trim();
            if (!json.equals("null")) {
                DoubleValue result = new DoubleValue(0D);
                boolean ok = IntParser.parse(json, result);
                double value = result.getValue();
                if (ok) {
                    return new NullableDouble(value);
                }
            }
        }
        return new NullableDouble(null);
    }

    public static double[] parseDoubleArray(String json)
    {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        json = json.trim();
        if (json.equals("null")) {
            return null;
        }
        if (json.charAt(0) != '[') {
            return null;
        }
        json = StringUtils.substring(json, 1, StringUtils.length(json) - 2);
        if (StringUtils.isEmpty(json)) {
            return new double[0];
        }
        String[] parts = StringUtils.split(json, new char[] { ',' });
        double[] result = new double[ByteArrays.length(parts)];
        int i = 0;
        while (i < ByteArrays.length(parts)) {
            result[i] = parseBoxedDouble(parts[i].trim()).getValue();
            i++;
        }
        return result;
    }

    /**
     * The generic Holder is seeded with a BigDecimal of zero, and its value is cast back to
     * BigDecimal after the parse.
     */
    public static NullableDecimal parseBoxedBigDecimal(String json)
    {
        if (!StringUtils.isEmpty(json)) {
            json = json.trim();
            if (!json.equals("null")) {
                BigDecimal resultValue = new BigDecimal("0");
                Holder result = new Holder(resultValue);
                boolean ok = IntParser.parse(json, result);
                BigDecimal value = (BigDecimal) result.getValue();
                if (ok) {
                    return new NullableDecimal(value);
                }
            }
        }
        return new NullableDecimal(null);
    }

    /**
     * Same bracket stripping and comma split as the other array parsers, with each element taken
     * from getAttempts.
     */
    public static BigDecimal[] parseBigDecimalArray(String json)
    {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        json = json.trim();
        if (json.equals("null")) {
            return null;
        }
        if (json.charAt(0) != '[') {
            return null;
        }
        json = StringUtils.substring(json, 1, StringUtils.length(json) - 2);
        if (StringUtils.isEmpty(json)) {
            return new BigDecimal[0];
        }
        String[] parts = StringUtils.split(json, new char[] { ',' });
        BigDecimal[] result = new BigDecimal[ByteArrays.length(parts)];
        int i = 0;
        while (i < ByteArrays.length(parts)) {
            result[i] = parseBoxedBigDecimal(parts[i].trim()).getAttempts();
            i++;
        }
        return result;
    }

    /**
     * The holder is seeded with Uuid.EMPTY. Unlike the numeric parsers, this one goes through
     * parseObject.
     */
    public static Options parseBoxedEnum(String json)
    {
        if (!StringUtils.isEmpty(json)) {
            json = json.trim();
            if (!json.equals("null")) {
                Uuid resultValue = Uuid.EMPTY;
                Holder result = new Holder(resultValue);
                // The text is unquoted first, so the parser gets the bare body without its quotes
                // or escapes.
                boolean ok = IntParser.parseObject(unquote(json), result);
                Uuid value = (Uuid) result.getValue();
                if (ok) {
                    return new Options(value);
                }
            }
        }
        return new Options(null);
    }

    /**
     * Elements are separated with the same comma split as the numeric arrays, and each one is
     * unquoted inside parseBoxedEnum.
     */
    public static Uuid[] parseEnumArray(String json)
    {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        json = json.trim();
        if (json.equals("null")) {
            return null;
        }
        if (json.charAt(0) != '[') {
            return null;
        }
        json = StringUtils.substring(json, 1, StringUtils.length(json) - 2);
        if (StringUtils.isEmpty(json)) {
            return new Uuid[0];
        }
        String[] parts = StringUtils.split(json, new char[] { ',' });
        Uuid[] result = new Uuid[ByteArrays.length(parts)];
        int i = 0;
        while (i < ByteArrays.length(parts)) {
            result[i] = parseBoxedEnum(parts[i].trim()).getValue();
            i++;
        }
        return result;
    }

    /**
     * Works the same way as parseBoxedInt, using a BooleanBox seeded with false and a
     * NullableBoolean result.
     */
    public static NullableBoolean parseBoxedBoolean(String json)
    {
        if (!StringUtils.isEmpty(json)) {
            json = json.trim();
            if (!json.equals("null")) {
                BooleanBox result = new BooleanBox(false);
                boolean ok = IntParser.parse(json, result);
                boolean value = result.getValue();
                if (ok) {
                    return new NullableBoolean(value);
                }
            }
        }
        return new NullableBoolean(null);
    }

    public static boolean[] parseBooleanArray(String json)
    {
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        json = json.trim();
        if (json.equals("null")) {
            return null;
        }
        if (json.charAt(0) != '[') {
            return null;
        }
        json = StringUtils.substring(json, 1, StringUtils.length(json) - 2);
        if (StringUtils.isEmpty(json)) {
            return new boolean[0];
        }
        String[] parts = StringUtils.split(json, new char[] { ',' });
        boolean[] result = new boolean[ByteArrays.length(parts)];
        int i = 0;
        while (i < ByteArrays.length(parts)) {
            result[i] = parseBoxedBoolean(parts[i].trim()).getValue();
            i++;
        }
        return result;
    }

    /**
     * Cuts a JSON array into the text of each top-level {...} object. Anything outside braces,
     * such as numbers or strings at the top level, is skipped.
     */
    public static ArrayList splitObjectEntries(String json)
    {
        if (json == null) {
            return null;
        }
        json = json.trim();
        if (json.equals("null")) {
            return null;
        }
        // Null input, the literal null, and text shorter than two characters give null. Text that
        // is not wrapped in brackets, and "[]" itself, give an empty list.
        if (StringUtils.length(json) < 2) {
            return null;
        }
        ArrayList<String> result = new ArrayList<String>();
        if (json.charAt(0) != '[' || json.charAt(StringUtils.length(json) - 1) != ']' || StringUtils.length(json) <= 2) {
            return result;
        }
        QuoteType quote = QuoteType.None;
        boolean inQuote = false;
        int start = 0;
        int depth = 0;
        // A backslash inside quotes records its index here. The next character then counts as
        // escaped, because lastCutoff equals i - 1.
        int lastCutoff = -2;
        int i = 1;
        // Starts after the opening bracket and stops before the closing one.
        while (i < StringUtils.length(json) - 1) {
            char c = json.charAt(i);
            boolean escape = (lastCutoff == i - 1);
            // Braces only count outside quotes, so a brace inside a string value does not change
            // the depth.
            if (!inQuote) {
                if (c == '{') {
                    if (depth == 0) {
                        start = i;
                    }
                    depth++;
                } else if (c == '}') {
                    depth--;
                    if (depth == 0) {
                        // Takes the text from the opening brace at start through index i. In
                        // [{"a":1},{"b":"}"}], the first object is cut at start 1 with length 7,
                        // and the brace inside the quoted "}" is skipped.
                        result.add(StringUtils.substring(json, start, i - start + 1));
                    }
                }
            }
            // The escape check stops an escaped backslash from escaping the character after it.
            // With two backslashes in a row, the second one is escaped, so a quote that follows
            // still ends the string.
            if (inQuote && c == '\\' && !escape) {
                lastCutoff = i;
            } else if ((c == '\'' || c == '"') && !escape) {
                QuoteType type = (c == '"') ? QuoteType.Double : QuoteType.Single;
                if (!inQuote) {
                    inQuote = true;
                    quote = type;
                } else if ((quote == null) ? quote == type : quote.equals(type)) {
                    inQuote = false;
                    quote = QuoteType.None;
                }
            }
            i++;
        }
        return result;
    }

    /**
     * Splits the array into object texts and turns each one into an object with parseValue. Input
     * that splitObjectEntries rejects gives null rather than an empty list.
     */
    public static ArrayList parseList(String json, ValueDelegate valueDelegate, KeyValueSink mapDelegate)
    {
        ArrayList<String> rawItems = splitObjectEntries(json);
        if (rawItems == null) {
            return null;
        }
        ArrayList result = new ArrayList(ListUtils.size(rawItems));
        for (String rawItem : rawItems) {
            result.add(parseValue(rawItem, valueDelegate, mapDelegate));
        }
        return result;
    }

    /**
     * Casts each object returned by parseValue to TrackedModel and stores its raw text, so
     * writeBean can return that text later while the model stays unchanged.
     */
    public static ArrayList parseBeanList(String json, ValueDelegate valueDelegate, KeyValueSink mapDelegate)
    {
        ArrayList<String> rawItems = splitObjectEntries(json);
        if (rawItems == null) {
            return null;
        }
        ArrayList result = new ArrayList(ListUtils.size(rawItems));
        for (String rawItem : rawItems) {
            TrackedModel item = (TrackedModel)parseValue(rawItem, valueDelegate, mapDelegate);
            item.setContent(rawItem);
            result.add(item);
        }
        return result;
    }

    /**
     * Stores the full input as the bean's content, which lets writeBean return the text as
     * received unless the model reports a change.
     */
    public static TrackedModel parseBean(String json, ValueDelegate valueDelegate, KeyValueSink mapDelegate)
    {
        TrackedModel result = (TrackedModel)parseValue(json, valueDelegate, mapDelegate);
        if (result != null) {
            result.setContent(json);
        }
        return result;
    }

    /**
     * Fills a new object from the text of one JSON object. Each top-level key, unquoted, and its
     * value's raw JSON text, trimmed, go to mapDelegate.accept, so nested objects and arrays reach
     * the sink as text for it to parse.
     */
    public static Object parseValue(String json, ValueDelegate valueDelegate, KeyValueSink mapDelegate)
    {
        if (json == null) {
            return null;
        }
        json = json.trim();
        if (json.equals("null") || StringUtils.length(json) < 2) {
            return null;
        }
        // The instance is created before the shape check, so text that is not a braced object, or
        // is "{}", returns an unpopulated instance instead of null.
        Object item = valueDelegate.invoke();
        if (json.charAt(0) != '{' || json.charAt(StringUtils.length(json) - 1) != '}' || StringUtils.length(json) <= 2) {
            return item;
        }
        // A trailing comma makes the loop below flush the last key/value pair too.
        json = StringUtils.concat(StringUtils.substring(json, 1, StringUtils.length(json) - 2), ",");
        // startA marks where the current key begins and startB where its value begins. Both are
        // offsets into the text with the braces removed.
        int startA = 0;
        int startB = 0;
        String key = StringUtils.EMPTY;
        String value = StringUtils.EMPTY;
        QuoteType quote = QuoteType.None;
        // depthA counts open braces and depthB open brackets. A colon or comma splits the text
        // only when both depths are zero.
        int depthA = 0;
        int depthB = 0;
        boolean inQuote = false;
        // The scan starts at i = 0, where i - 1 is -1, so the starting value must be below -1 or
        // the first character would count as escaped.
        int lastCutoff = -2;
        int i = 0;
        while (i < StringUtils.length(json)) {
            char c = json.charAt(i);
            boolean escape = (lastCutoff == i - 1);
            boolean skipDetailStep = false;
            // Bracket and brace characters outside quotes only change the depths. They never reach
            // the key, value or quote handling below.
            if (!inQuote) {
                if (c == '[') {
                    depthB++;
                    skipDetailStep = true;
                } else if (c == ']') {
                    depthB--;
                    skipDetailStep = true;
                } else if (c == '{') {
                    depthA++;
                    skipDetailStep = true;
                } else if (c == '}') {
                    depthA--;
                    skipDetailStep = true;
                }
            }
            if (!skipDetailStep) {
                if (inQuote && c == '\\' && !escape) {
                    skipDetailStep = true;
                    lastCutoff = i;
                }
                if (!skipDetailStep) {
                    // Colons and commas inside quotes also skip quote handling, but they only act
                    // as separators when inQuote is false.
                    if (depthA == 0 && depthB == 0) {
                        if (c == ',') {
                            skipDetailStep = true;
                            if (!inQuote) {
                                // Example: the text {"id":5,"tags":["a","b"]} becomes
                                // "id":5,"tags":["a","b"], with a comma added at the end. The
                                // colon at index 4 sets the key to "id", the comma at index 6
                                // passes "5", and the commas inside the brackets are skipped
                                // because depthB is above zero.
                                String unparsedValue = StringUtils.substring(json, startB, i - startB).trim();
                                mapDelegate.accept(item, unquote(key), unparsedValue);
                                startA = i + 1;
                            }
                        } else if (c == ':') {
                            skipDetailStep = true;
                            if (!inQuote) {
                                // The key keeps its quotes here. unquote removes them and decodes
                                // escapes when the pair is passed on.
                                key = StringUtils.substring(json, startA, i - startA).trim();
                                startB = i + 1;
                            }
                        }
                    }
                    // Quote characters open or close a string only when they are not escaped. An
                    // escaped quote stays part of the string.
                    if (!skipDetailStep && (c == '\'' || c == '"') && !escape) {
                        QuoteType type = (c == '"') ? QuoteType.Double : QuoteType.Single;
                        if (!inQuote) {
                            inQuote = true;
                            quote = type;
                        } else if ((quote == null) ? quote == type : quote.equals(type)) {
                            inQuote = false;
                            quote = QuoteType.None;
                        }
                    }
                }
            }
            i++;
        }
        return item;
    }

    public static String escapeString(String input)
    {
        StringBuilder builder = new StringBuilder();
        // cutoff is the start of the current run of characters that need no escaping, or -1 when
        // there is no open run. Each escape branch first flushes that run so the output keeps its
        // order.
        int cutoff = -1;
        for (int i = 0; i < StringUtils.length(input); i++) {
            char c = input.charAt(i);
            if (c > 126 || (c < 32 && c != '\b' && c != '\f' && c != '\n' && c != '\r' && c != '\t')) {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, toUnicodeEscape(c));
            } else if (c == '\b') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, "\\b");
            } else if (c == '\f') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, "\\f");
            } else if (c == '\n') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, "\\n");
            } else if (c == '\r') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, "\\r");
            } else if (c == '\t') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, "\\t");
            } else if (c == '\"') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, "\\\"");
            } else if (c == '/') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, "\\/");
            } else if (c == '\\') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                TextUtil.append(builder, "\\\\");
            } else {
                if (cutoff == -1) {
                    cutoff = i;
                }
            }
        }
        if (cutoff != -1) {
            // Flushes the last plain run. For a, newline, b, this appends the trailing b after the
            // \n escape.
            TextUtil.append(builder, input, cutoff, StringUtils.length(input) - cutoff);
        }
        return builder.toString();
    }

    /**
     * Writes the low 16 bits of the value as four lowercase hex digits, from the most significant
     * to the least, after a backslash and u.
     */
    private static String toUnicodeEscape(int value)
    {
        char digit1 = toHexDigit((value >> 12) & 0xF);
        char digit2 = toHexDigit((value >> 8) & 0xF);
        char digit3 = toHexDigit((value >> 4) & 0xF);
        char digit4 = toHexDigit(value & 0xF);
        return StringUtils.concat(new Object[] { "\\u", Character.valueOf(digit1), Character.valueOf(digit2),
                Character.valueOf(digit3), Character.valueOf(digit4) });
    }

    /**
     * Decodes backslash escapes in one pass, copying runs of plain characters in bulk. Unknown
     * escapes, including \" and \\, produce the character after the backslash. A lone backslash at
     * the end of the input is dropped.
     */
    public static String unescapeString(String input)
    {
        StringBuilder builder = new StringBuilder();
        int cutoff = -1;
        int i = 0;
        while (i < StringUtils.length(input)) {
            char c = input.charAt(i);
            if (c == '\\') {
                if (cutoff != -1) {
                    TextUtil.append(builder, input, cutoff, i - cutoff);
                    cutoff = -1;
                }
                // A backslash in the last position has no character after it, so it is skipped and
                // produces no output.
                if (i == StringUtils.length(input) - 1) {
                    i++;
                    continue;
                }
                char e = input.charAt(i + 1);
                if (e == 'b') {
                    TextUtil.append(builder, "\b");
                } else if (e == 'f') {
                    TextUtil.append(builder, "\f");
                } else if (e == 'n') {
                    TextUtil.append(builder, "\n");
                } else if (e == 'r') {
                    TextUtil.append(builder, "\r");
                } else if (e == 't') {
                    TextUtil.append(builder, "\t");
                } else if (e == '/') {
                    TextUtil.append(builder, "/");
                } else if (e == 'u') {
                    // Needs six characters starting at the backslash. With the backslash at index
                    // 3 of 9 characters, 3 is less than 4, so the escape is decoded. With fewer
                    // characters, only the letter u is written.
                    if (i < StringUtils.length(input) - 5) {
                        String output = StringUtils.substring(input, i, 6);
                        char unicodeValue = parseUnicodeChar(output);
                        TextUtil.append(builder, unicodeValue);
                        // The added 4 plus the two increments below move i past all six characters
                        // of the escape.
                        i += 4;
                    } else {
                        TextUtil.append(builder, "u");
                    }
                } else if (e == 'x') {
                    // A \x escape is two hex digits long, so it needs four characters starting at
                    // the backslash and moves i forward by 4 in total.
                    if (i < StringUtils.length(input) - 3) {
                        String output = StringUtils.substring(input, i, 4);
                        char unicodeValue = parseUnicodeChar(output);
                        TextUtil.append(builder, unicodeValue);
                        i += 2;
                    } else {
                        TextUtil.append(builder, "x");
                    }
                } else {
                    TextUtil.append(builder, CharToString.toString(Character.valueOf(e)));
                }
                // Skips the escape letter. The shared increment at the end of the loop then moves
                // past it.
                i++;
            } else {
                if (cutoff == -1) {
                    cutoff = i;
                }
            }
            i++;
        }
        if (cutoff != -1) {
            TextUtil.append(builder, input, cutoff, StringUtils.length(input) - cutoff);
        }
        return builder.toString();
    }

    /**
     * Maps 0 to 9 onto the characters 0 to 9 (0x30 is '0'), and 10 to 15 onto a to f. For example,
     * 11 gives 11 - 10 + 0x61, which is b.
     */
    private static char toHexDigit(int nibble)
    {
        if (nibble <= 9) {
            return (char)(nibble + 0x30);
        }
        else {
            return (char)(nibble - 10 + 0x61);
        }
    }

    /**
     * Expects the text of an escape starting at its backslash, drops the first two characters, and
     * parses what remains as base 16. Any failure, including a bad hex digit, is rethrown as is.
     */
    private static char parseUnicodeChar(String text)
    {
        try {
            if (StringUtils.length(text) < 2) {
                throw new Exception("Unicode string has invalid length.");
            }
            text = text.substring(2);
            return (char)NumberUtil.parseInt(text, 16);
        } catch (Throwable e) {
            // rethrow never returns. The throw keyword here only gives this char method a way to
            // end without a return value.
            throw rethrow(e);
        }
    }

    // Rethrows the original throwable unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // Type arguments are erased at run time, so this cast is never checked and the original
        // throwable leaves unchanged, even a checked one that callers have not declared.
        throw (T) thrown;
    }
}
