package app.transport;

/**
 * Delegates to parseChannelBind; exceptions are swallowed, yielding null.
 */
final class ChannelBindParser extends MessageParser {
	@Override
	public Observer parse(MessageParams p) {
		Observer msg = null;
		try {
			msg = Observer.parseChannelBind(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
