/*
 * Pairs a send request with its MessageResult; dynamic values are read from the request on each
 * call, so later changes show through.
 */
package app.transport;

/** Handed to a send request's success callback. */
public class SctpSendSuccessArgs {

	private final SctpSendArgs args;
	private final MessageResult result;

	SctpSendSuccessArgs(SctpSendArgs args, MessageResult result) {
		this.args = args;
		this.result = result;
	}

	public MessageResult getResult() { return result; }
	public Object getDynamicValue(String key) { return args.getDynamicValue(key); }
}
