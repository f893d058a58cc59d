package app.transport;

final class SdpParserG extends AttributeParser
{
    @Override
    public SdpAttribute parse(AttributeInput input)
    {
        SdpAttribute attribute = null;

        try
        {
            // Attempt to parse the input; a failure leaves the attribute null.
            attribute = SdpAttribute.parseAttributeG(input);
        }

        catch (Exception e) { }

        // Return the attribute.
        return attribute;
    }
}
