package app.messaging;

/** Base of the TransferAdapter args that carry a response. */
public abstract class AdapterSuperB extends ResponseCore
{
}
