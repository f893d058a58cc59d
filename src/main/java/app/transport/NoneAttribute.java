package app.transport;

public class NoneAttribute extends SdpAttribute
{
    public static NoneAttribute of(String it)
    {
        // Create a new none attribute.
        NoneAttribute attribute = new NoneAttribute();

        // Return the none attribute.
        return attribute;
    }


    @Override
    String toValueString() {
        // Return a string that represents the attribute value.
        return null;
    }
}
