package app.transport;

/**
 * Delegates to parseRefresh; any exception is swallowed, yielding null.
 */
final class RefreshParser extends MessageParser {
	@Override
	public Observer parse(MessageParams e) {
		Observer msg = null;
		try {
			msg = Observer.parseRefresh(e);
		} catch (Exception ex) {
		}
		return msg;
	}
}
