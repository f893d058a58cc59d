package app.transport;

public class AttributeHandler
{
    public StunErrorBase createException(AttributeException error)
    {
        return null;
    }

    public AttributeHandler()
    {
    }
}
