package app.network;

/**
   Collects the arguments of a successful send: values of the session
   and the Payload.
*/
class SuccessResult 
extends ClosedEvent
{
	/**
	   The enclosing Payload2 instance.
	*/
	final Payload2 prefix;

	/**
	   The session whose values are collected.
	*/
	final ReceiverSession source;

	/**
	   The Payload that was sent.
	*/
	final Payload2 suffix;

	/**
	   Creates a new SuccessResult
	   @param prefix The enclosing Payload2 instance
	   @param sender The session whose values are collected
	   @param suffix The Payload that was sent
	*/
	SuccessResult(final Payload2 prefix, final ReceiverSession sender, final Payload2 suffix)
	{
		super();
		this.prefix = prefix;
		this.source = sender;
		this.suffix = suffix;
		// Same order as FailedResult minus the exception: leading value, suffix, trailing value.
		// The sender must not be null.
		addArgument(sender.getLeadingArgument());
		addArgument(suffix);
		addArgument(sender.getTrailingArgument());
	}
}
