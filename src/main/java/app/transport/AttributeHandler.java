/*
 * Default handler whose createException returns null for every error code.
 */
package app.transport;

public class AttributeHandler
{
    public StunErrorBase createException(ErrorCodeAttribute error)
    {
        return null;
    }

    public AttributeHandler()
    {
    }
}
