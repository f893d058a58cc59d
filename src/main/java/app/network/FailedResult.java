package app.network;

/**
  Collects the arguments of a failed send: values of the session,
  the Payload and the Exception that was thrown.
*/
class FailedResult 
extends FailureBase
{
	/**
	   The enclosing UdpSocket instance.
	*/
	final UdpSocket prefix;

	/**
	   The session whose values are collected.
	*/
	final ReceiverSession source;

	/**
	   The Payload being sent.
	*/
	final UdpSocket suffix;

	/**
	   The Exception that was thrown while failing.
	*/
	final Exception error;

	/**
	   Creates a new FailedResult
	   @param prefix The enclosing UdpSocket instance
	   @param sender The session whose values are collected
	   @param suffix The Payload that was being sent
	   @param error The Exception that was thrown while failing
	*/
	FailedResult(UdpSocket prefix, ReceiverSession sender, UdpSocket suffix, Exception error)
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
