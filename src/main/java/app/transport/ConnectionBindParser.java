package app.transport;

/**
 * Delegates to parseConnectionBind; exceptions are swallowed, yielding null.
 */
final class ConnectionBindParser extends MessageParser {
	@Override
	public Observer parse(MessageParams p) {
		Observer msg = null;
		try {
			msg = Observer.parseConnectionBind(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
