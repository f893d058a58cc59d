package app.transport;

/**
 * Delegates to parseData; exceptions are swallowed, yielding null.
 */
final class DataParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams p) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseData(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
