/*
 * Checks StringUtils helpers whose arguments follow .NET conventions: numbered {n} placeholders,
 * separator arrays, and substrings given as a start plus a length.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void formatFillsNumberedPlaceholders() {
        // Placeholders can repeat and appear in any order, and doubled braces give literal braces.
        assertEquals("b-a-b {x}", StringUtils.format("{1}-{0}-{1} {{x}}", "a", "b"));
        assertEquals("n=", StringUtils.format("n={0}", (Object) null));
        try {
            // An index beyond the supplied arguments throws.
            StringUtils.format("{2}", "a");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void splitAndSubstringTakeDotNetArguments() {
        assertArrayEquals(new String[] { "a", "", "b" }, StringUtils.split("a,,b", new char[] { ',' }));
        // An empty separator array splits on whitespace.
        assertArrayEquals(new String[] { "a", "b", "c" }, StringUtils.split("a b\tc", new char[] {}));
        assertArrayEquals(new String[] { "403", "Forbidden" }, StringUtils.split("403::Forbidden", "::"));
        // The third argument is a length, not an end index: three characters starting at index 1.
        assertEquals("bcd", StringUtils.substring("abcdef", 1, 3));
        // A null element joins as empty text.
        assertEquals("a,,c", StringUtils.join(",", new String[] { "a", null, "c" }));
        assertEquals("x", StringUtils.trimEnd("x \n", new char[] {}));
    }
}
