package app.transport;

/**
 * Delegates to parseIndicationMessage; exceptions are swallowed, yielding null.
 */
final class RefreshParser extends MessageParser {
	@Override
	public Observer parse(MessageParams p) {
		Observer msg = null;
		try {
			msg = Observer.parseIndicationMessage(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
