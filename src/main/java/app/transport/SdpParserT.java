package app.transport;

final class SdpParserT extends AttributeParser
{
    @Override
    public Attribute parse(AttributeInput input)
    {
        Attribute attribute = null;

        try
        {
            // Attempt to parse the input; a failure leaves the attribute null.
            attribute = Attribute.parseAttributeT(input);
        }

        catch (Exception e) { }

        // Return the attribute.
        return attribute;
    }
}
