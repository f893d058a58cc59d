package app.messaging;

/** Base of the failure args of a publish or notify. */
public abstract class BaseEvent extends ServerException
{
}
