/*
 * Registry parser for data attributes via createData; any exception there is swallowed and null
 * returned.
 */
package app.transport;

final class DataFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createData(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
