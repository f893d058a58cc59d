package app.network;

/**
   Collects the arguments of a successful send: values of the session
   and the Payload.
*/
class SuccessResult 
extends ClosedEvent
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
	   The Payload that was sent.
	*/
	final UdpSocket suffix;

	/**
	   Creates a new SuccessResult
	   @param prefix The enclosing UdpSocket instance
	   @param sender The session whose values are collected
	   @param suffix The Payload that was sent
	*/
	SuccessResult(final UdpSocket prefix, final ReceiverSession sender, final UdpSocket suffix)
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
