package app.transport;

/**
 * Delegates to parseRefresh; any exception is swallowed, yielding null.
 */
final class RefreshParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams e) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseRefresh(e);
		} catch (Exception ex) {
		}
		return msg;
	}
}
