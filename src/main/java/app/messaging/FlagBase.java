package app.messaging;

/** Base of args that carry one flag. */
public abstract class FlagBase extends Resource
{
}
