/*
 * Exercises JsonUtils. Objects are written through a MapWriter that fills a key-to-text map, and
 * read back through a factory that makes an empty instance plus a KeyValueSink that receives each
 * key with its raw value text. Item, ItemWriter, ItemFactory and ItemReader form one such set,
 * which serves single values, arrays and cached bean text alike. Other tests cover string
 * escaping, boxed numbers and strict JSON validation.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import org.junit.Test;

public class JsonUtilsTest {

    /**
     * setName raises the TrackedModel modified flag, while direct field writes leave it untouched;
     * the caching test relies on this difference.
     */
    static class Item extends TrackedModel {
        String name;
        int count;

        void setName(String value) {
            name = value;
            setModified(true);
        }
    }

    static class ItemWriter extends MapWriter {
        /**
         * Counts write calls so a test can tell when cached text was reused instead of being
         * written again.
         */
        int calls;

        @Override
        public void write(Object source, HashMap map) {
            calls++;
            Item item = (Item) source;
            // Map values must already be JSON text, so the string is quoted here.
            map.put("name", JsonUtils.writeQuotedString(item.name));
            map.put("count", JsonUtils.writeBoxedInt(new AttributeMap(item.count)));
        }
    }

    static class ItemFactory extends ValueDelegate {
        @Override
        public Object invoke() {
            return new Item();
        }
    }

    static class ItemReader extends KeyValueSink {
        @Override
        public void accept(Object target, String key, String value) {
            Item item = (Item) target;
            if (key.equals("name")) {
                // The sink receives raw value text, so strings are unquoted and numbers parsed
                // here.
                item.name = JsonUtils.unquote(value);
            } else if (key.equals("count")) {
                item.count = JsonUtils.parseBoxedInt(value).getValue();
            }
        }
    }

    @Test
    public void objectWrittenAndParsedBack() {
        Item item = new Item();
        // The name holds quotes, a newline, a comma and braces, so the round trip passes only if
        // the writer escapes them and the parser does not split on characters inside strings.
        item.name = "a \"quoted\"\nline, {braces}";
        item.count = 42;
        String json = JsonUtils.writeObject(item, new ItemWriter());
        Item back = (Item) JsonUtils.parseValue(json, new ItemFactory(), new ItemReader());
        assertEquals(item.name, back.name);
        assertEquals(42, back.count);
        // The literal null parses to a null object, and a null object writes as the literal null.
        assertNull(JsonUtils.parseValue("null", new ItemFactory(), new ItemReader()));
        assertEquals("null", JsonUtils.writeObject(null, new ItemWriter()));
    }

    @Test
    public void arraysWrittenAndParsed() {
        Item a = new Item();
        a.name = "x";
        Item b = new Item();
        b.name = "y";
        b.count = 2;
        String json = JsonUtils.writeObjectArray(new Object[] { a, b }, new ItemWriter());
        java.util.ArrayList list = JsonUtils.parseList(json, new ItemFactory(), new ItemReader());
        assertEquals(2, list.size());
        assertEquals("y", ((Item) list.get(1)).name);
        assertEquals(2, ((Item) list.get(1)).count);
        assertEquals("[]", JsonUtils.writeObjectArray(new Object[0], new ItemWriter()));
        String strings = JsonUtils.writeQuotedStringArray(new String[] { "p", "q\"" });
        // Inside the array, the quote in the second string is escaped with a backslash.
        assertEquals("[\"p\",\"q\\\"\"]", strings);
        assertArrayEquals(new String[] { "p", "q\"" }, JsonUtils.parseStringArray(strings));
        assertEquals(0, JsonUtils.parseStringArray("[]").length);
    }

    @Test
    public void escapesRoundTrip() {
        String text = "tab\there \u00e9 \\ / \"q\"";
        String escaped = JsonUtils.escapeString(text);
        assertEquals("tab\\there \\u00e9 \\\\ \\/ \\\"q\\\"", escaped);
        assertEquals(text, JsonUtils.unescapeString(escaped));
        // Unescaping also accepts a \x escape with two hex digits.
        assertEquals("A", JsonUtils.unescapeString("\\x41"));
        assertEquals("ab", JsonUtils.unquote(" \"ab\" "));
    }

    @Test
    public void boxedNumbers() {
        assertEquals(42, JsonUtils.parseBoxedInt(" 42 ").getValue());
        // A fractional number or null gives an empty box rather than an exception.
        assertFalse(JsonUtils.parseBoxedInt("4.5").hasValue());
        assertFalse(JsonUtils.parseBoxedInt("null").hasValue());
        assertEquals(9000000000L, JsonUtils.parseBoxedLong("9000000000").getValue());
        assertEquals(1.5, JsonUtils.parseBoxedDouble("1.5").getValue(), 0);
        assertEquals(0.25f, JsonUtils.parseBoxedFloat("0.25").getValue(), 0);
        // BigDecimal equality compares scale as well, so this checks that 12.50 keeps both of its
        // decimals.
        assertEquals(new java.math.BigDecimal("12.50"), JsonUtils.parseBoxedBigDecimal("12.50").getAttempts());
        assertTrue(JsonUtils.parseBoxedBoolean("true").getValue());
        assertFalse(JsonUtils.parseBoxedBoolean("yes").hasValue());
        assertEquals("7", JsonUtils.writeBoxedInt(new AttributeMap(7)));
        assertEquals("null", JsonUtils.writeBoxedInt(new AttributeMap()));
        assertEquals("9000000000", JsonUtils.writeBoxedLong(new NullableLong(9000000000L)));
        assertEquals("12.50", JsonUtils.writeBoxedBigDecimal(new NullableDecimal(new java.math.BigDecimal("12.50"))));
        Uuid id = Uuid.random();
        // A random Uuid must come back equal after being written and parsed.
        assertEquals(id, JsonUtils.parseBoxedEnum(JsonUtils.writeBoxedEnum(new Options(id))).getValue());
        assertArrayEquals(new int[] { 1, 2 }, JsonUtils.parseIntArray("[1, 2]"));
    }

    @Test
    public void invalidTextRefused() throws Exception {
        assertTrue(JsonUtils.isValidJson("{\"a\":[1,-2.5e3,true,null,\"\\u00e9\"]}"));
        assertFalse(JsonUtils.isValidJson("{a:1}"));
        assertFalse(JsonUtils.isValidJson("[1,]"));
        assertFalse(JsonUtils.isValidJson("{\"a\":1} x"));
        assertFalse(JsonUtils.isValidJson("\"\\q\""));
        assertFalse(JsonUtils.isValidJson("01"));
        assertFalse(JsonUtils.isValidJson(""));
    }

    @Test
    public void beanTextCachedUntilChanged() {
        ItemWriter writer = new ItemWriter();
        // While the bean is unmodified, writeBean returns exactly the text it was parsed from
        // without calling the writer.
        Item item = (Item) JsonUtils.parseBean("{\"name\":\"n\",\"count\":1}", new ItemFactory(), new ItemReader());
        assertEquals("{\"name\":\"n\",\"count\":1}", JsonUtils.writeBean(item, writer));
        assertEquals(0, writer.calls);
        // setName marks the item modified, which forces one fresh write; the writeBean call after
        // that reuses the result, so the count stays at 1.
        item.setName("m");
        String json = JsonUtils.writeBean(item, writer);
        assertEquals(1, writer.calls);
        assertTrue(json.contains("\"name\":\"m\""));
        assertEquals(json, JsonUtils.writeBean(item, writer));
        assertEquals(1, writer.calls);
    }
}
