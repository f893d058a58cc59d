package app.messaging;

/** Base of the TransferBase args. */
public abstract class BaseSuper extends Resource
{
}
