package app.transport;

/**
 * Delegates to parseConnect; exceptions are swallowed, yielding null.
 */
final class ConnectParser extends MessageParser {
	@Override
	public Observer parse(MessageParams p) {
		Observer msg = null;
		try {
			msg = Observer.parseConnect(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
