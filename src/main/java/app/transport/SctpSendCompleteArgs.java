package app.transport;

/** Handed to a send request's completion callback. */
public class SctpSendCompleteArgs {

	private final SctpSendArgs args;

	SctpSendCompleteArgs(SctpSendArgs args) {
		this.args = args;
	}

	public Object getDynamicValue(String key) { return args.getDynamicValue(key); }
}
