/*
 * USE-CANDIDATE attribute with no body.
 */
package app.transport;

import app.network.StringUtils;

class UseCandidateAttribute extends StunAttribute
{
    // Methods
    public static UseCandidateAttribute parse(final byte[] array)
    {
        // The input is ignored, so any body parses to an empty attribute.
        return new UseCandidateAttribute();
    }

    @Override
    byte[] encodeBody()
    {
        // Encodes as zero bytes.
        return new byte[0];
    }

    public UseCandidateAttribute()
    {
        super();
    }

    @Override
    public String toString()
    {
        return StringUtils.format("USE-CANDIDATE");
    }
}
