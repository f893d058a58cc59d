/*
 * Checks by recursive descent over the text and pos fields. value looks at the first character and
 * hands off to the object, array, string, literal or number rule, and each rule moves pos past
 * what it accepts. Any mismatch, including peek running off the end, throws
 * IllegalArgumentException, which isValid turns into false. Because the cursor lives in fields,
 * one call must finish before another starts on the same instance.
 */
package app.network;

/**
 * Strict JSON syntax check (RFC 8259): one value, optionally surrounded by white space.
 */
public class ConferenceBase {

    private String text;
    private int pos;

    public boolean isValid(String json) {
        if (json == null) {
            return false;
        }
        text = json;
        pos = 0;
        try {
            skipSpace();
            value();
            skipSpace();
            // Succeeds only if the value used up all the input: for "[1] x", [1] parses but pos
            // stops short of the end.
            return pos == text.length();
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private void value() {
        char c = peek();
        if (c == '{') {
            pos++;
            skipSpace();
            if (peek() == '}') {
                pos++;
                return;
            }
            while (true) {
                skipSpace();
                // Member names must be strings, so {a:1} fails here.
                string();
                skipSpace();
                expect(':');
                skipSpace();
                value();
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect('}');
                    return;
                }
            }
        } else if (c == '[') {
            pos++;
            skipSpace();
            if (peek() == ']') {
                pos++;
                return;
            }
            while (true) {
                skipSpace();
                value();
                skipSpace();
                if (peek() == ',') {
                    pos++;
                } else {
                    expect(']');
                    return;
                }
            }
        } else if (c == '"') {
            string();
        } else if (c == 't') {
            literal("true");
        } else if (c == 'f') {
            literal("false");
        } else if (c == 'n') {
            literal("null");
        } else {
            // Any other first character is tried as a number; a letter such as x fails in digits.
            number();
        }
    }

    private void string() {
        expect('"');
        while (true) {
            char c = next();
            if (c == '"') {
                return;
            }
            // Raw control characters below 0x20 must be escaped inside a string.
            if (c < 0x20) {
                throw new IllegalArgumentException();
            }
            if (c == '\\') {
                char e = next();
                if (e == 'u') {
                    for (int i = 0; i < 4; i++) {
                        if (Character.digit(next(), 16) < 0) {
                            throw new IllegalArgumentException();
                        }
                    }
                } else if ("\"\\/bfnrt".indexOf(e) < 0) {
                    throw new IllegalArgumentException();
                }
            }
        }
    }

    private void number() {
        if (peek() == '-') {
            pos++;
        }
        // A lone 0 ends the integer part, so "01" stops after the 0 and isValid then rejects the
        // leftover 1.
        if (peek() == '0') {
            pos++;
        } else {
            digits();
        }
        // Fraction and exponent are optional, so a bounds check is used here instead of peek. For
        // example, "-2.5E+3" passes through the sign, 2, .5, E, + and 3.
        if (pos < text.length() && text.charAt(pos) == '.') {
            pos++;
            digits();
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (peek() == '+' || peek() == '-') {
                pos++;
            }
            digits();
        }
    }

    private void digits() {
        char first = peek();
        if (first < '0' || first > '9') {
            throw new IllegalArgumentException();
        }
        while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
            pos++;
        }
    }

    private void literal(String word) {
        if (!text.startsWith(word, pos)) {
            throw new IllegalArgumentException();
        }
        pos += word.length();
    }

    private void expect(char c) {
        if (next() != c) {
            throw new IllegalArgumentException();
        }
    }

    private char peek() {
        if (pos >= text.length()) {
            throw new IllegalArgumentException();
        }
        return text.charAt(pos);
    }

    private char next() {
        char c = peek();
        pos++;
        return c;
    }

    private void skipSpace() {
        // Only the four JSON white-space characters are skipped.
        while (pos < text.length() && " \t\r\n".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
    }
}
