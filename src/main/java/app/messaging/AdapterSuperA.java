package app.messaging;

/** Base of the TransferAdapter args that carry a request. */
public abstract class AdapterSuperA extends RequestBase
{
}
