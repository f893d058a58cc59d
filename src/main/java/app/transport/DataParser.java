package app.transport;

/**
 * Delegates to parseData; any exception is swallowed, yielding null.
 */
final class DataParser extends MessageParser {
	@Override
	public Observer parse(MessageParams e) {
		Observer msg = null;
		try {
			msg = Observer.parseData(e);
		} catch (Exception ex) {
		}
		return msg;
	}
}
