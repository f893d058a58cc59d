/*
 * Registry parser for use-candidate attributes; an exception while building one yields null
 * instead.
 */
package app.transport;

final class UseCandidateFactory extends Parser
{
    @Override
    public StunAttribute parse(Triplet triplet)
    {
        StunAttribute result = null;
        try {
            result = StunAttribute.createUseCandidate(triplet);
        }
        catch (Exception e) {
        }
        return result;
    }
}
