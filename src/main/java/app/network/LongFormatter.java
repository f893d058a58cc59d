package app.network;

import java.math.BigDecimal;

/**
 * Culture-invariant text of a number: plain digits, no grouping and no exponent.
 */
public class LongFormatter {

    public static String format(Number value) {
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return value.toString();
    }
}
