package app.transport;

/**
 * Delegates to parseAllocate; exceptions are swallowed, yielding null.
 */
final class AllocateParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams e) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseAllocate(e);
		} catch (Exception ex) {
		}
		return msg;
	}
}
