package app.transport;

/**
 * Delegates to parseConnectionBind; exceptions are swallowed, yielding null.
 */
final class ConnectParser extends MessageParser {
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
