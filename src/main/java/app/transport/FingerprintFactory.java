/*
 * Registry parser for fingerprint attributes; a failing checksum call throws and so yields null
 * here.
 */
package app.transport;

final class FingerprintFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createFingerprint(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
