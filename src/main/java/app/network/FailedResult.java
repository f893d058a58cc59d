package app.network;

/**
  Collects the arguments of a failed send: values of the session,
  the Payload and the Exception that was thrown.
*/
class FailedResult 
extends FailureBase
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
	   The Payload being sent.
	*/
	final Payload2 suffix;

	/**
	   The Exception that was thrown while failing.
	*/
	final Exception error;

	/**
	   Creates a new FailedResult
	   @param prefix The enclosing Payload2 instance
	   @param sender The session whose values are collected
	   @param suffix The Payload that was being sent
	   @param error The Exception that was thrown while failing
	*/
	FailedResult(Payload2 prefix, ReceiverSession sender, Payload2 suffix, Exception error)
	{
		super();
		this.prefix = prefix;
		this.source = sender;
		this.suffix = suffix;
		this.error = error;
		// Arguments go in a fixed order: leading value, suffix, trailing value, then error. The
		// sender must not be null, and prefix is not added.
		addArgument(sender.getLeadingArgument());
		addArgument(suffix);
		addArgument(sender.getTrailingArgument());
		addArgument(error);
	}
}
