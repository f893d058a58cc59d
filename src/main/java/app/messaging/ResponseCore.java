package app.messaging;

/** Base of the args that the client's after-response hooks receive. */
public abstract class ResponseCore
{
}
