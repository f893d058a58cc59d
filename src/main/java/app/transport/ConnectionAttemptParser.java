package app.transport;

/**
 * Delegates to parseConnectionAttempt; any exception is swallowed, yielding null.
 */
final class ConnectionAttemptParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams e) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseConnectionAttempt(e);
		} catch (Exception ex) {
		}
		return msg;
	}
}
