package app.transport;

final class DescriptorFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createDescriptor(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
