package app.messaging;

/** Base of the args of a connect or disconnect that carry nothing beyond the client. */
public abstract class BaseResponse extends Resource
{
}
