package app.transport;

final class PayloadAttributeParser extends AttributeParser
{
    @Override
    public SdpAttribute parse(AttributeInput input)
    {
        SdpAttribute attribute = null;

        try
        {
            // Attempt to parse the input; a failure leaves the attribute null.
            attribute = SdpAttribute.parsePayloadAttribute(input);
        }

        catch (Exception e) { }

        // Return the attribute.
        return attribute;
    }
}
