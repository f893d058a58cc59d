package app.messaging;

/** Base of args that carry a list of names. */
public abstract class NameListBase extends Resource
{
}
