package app.transport;

/**
 * Delegates to parseConnect; exceptions are swallowed, yielding null.
 */
final class ConnectParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams p) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseConnect(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
