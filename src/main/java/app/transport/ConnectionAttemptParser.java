package app.transport;

/**
 * Delegates to parseConnectionAttempt; any exception is swallowed, yielding null.
 */
final class ConnectionAttemptParser extends MessageParser {
	@Override
	public Observer parse(MessageParams e) {
		Observer msg = null;
		try {
			msg = Observer.parseConnectionAttempt(e);
		} catch (Exception ex) {
		}
		return msg;
	}
}
