package app.transport;

/**
 * Delegates to parseConnectionBind; exceptions are swallowed, yielding null.
 */
final class ConnectionBindParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams p) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseConnectionBind(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
