package app.transport;

/**
 * Delegates to parseBinding; any exception is swallowed, yielding null.
 */
final class BindingParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams f) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseBinding(f);
		} catch (Exception ex) {
		}
		return msg;
	}
}
