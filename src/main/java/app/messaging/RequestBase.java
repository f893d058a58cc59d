package app.messaging;

/** Base of the args that the client's before-request hooks receive. */
public abstract class RequestBase extends Resource
{
}
