package app.network;

/**
 * Converts between text and values.
 */
public abstract class Converter {

    public abstract Object parseUtcTime(String text);

    public abstract String format(Object value);
}
