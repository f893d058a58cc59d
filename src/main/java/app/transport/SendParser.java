package app.transport;

/**
 * Delegates to parseSend; any exception is swallowed, yielding null.
 */
final class SendParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams f) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseSend(f);
		} catch (Exception ex) {
		}
		return msg;
	}
}
