package app.transport;

final class PaddingFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createPadding(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
