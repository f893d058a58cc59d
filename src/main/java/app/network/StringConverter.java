/*
 * Converter whose parseUtcTime and format overrides return null for any argument.
 */
package app.network;

public class StringConverter extends Converter {

    @Override
    public Object parseUtcTime(String text) {
        return null;
    }

    @Override
    public String format(Object value) {
        return null;
    }
}
