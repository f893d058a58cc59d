package app.messaging;

/** Args of a PushClient after-response handler: the exception of the request, if any. */
public abstract class ConnectionResponse extends ConnectionBase
{
    private Exception exception;

    public Exception getException()
    {
        return exception;
    }

    public void setException(Exception value)
    {
        exception = value;
    }
}
