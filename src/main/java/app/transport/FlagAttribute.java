/*
 * Parsing ignores the given text, and the value string is null, marking a valueless attribute.
 */
package app.transport;

/**
 * Attribute that carries no value.
 */
public class FlagAttribute extends SdpAttribute {
    
    public static FlagAttribute fromString(String text) {
        return new FlagAttribute();
    }
    
    @Override
    String toValueString() {
        return null;
    }
}
