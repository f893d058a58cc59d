package app.transport;

/**
 * Delegates to parseChannelBind; exceptions are swallowed, yielding null.
 */
final class ChannelBindParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams p) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseChannelBind(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
