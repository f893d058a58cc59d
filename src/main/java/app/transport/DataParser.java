package app.transport;

/**
 * Delegates to parseData; exceptions are swallowed, yielding null.
 */
final class DataParser extends MessageParser {
	@Override
	public Observer parse(MessageParams p) {
		Observer msg = null;
		try {
			msg = Observer.parseData(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
