package app.transport;

/**
 * Delegates to parseChannelResponse; exceptions are swallowed, yielding null.
 */
final class PermissionParser extends MessageParser {
	@Override
	public Observer parse(MessageParams p) {
		Observer msg = null;
		try {
			msg = Observer.parseChannelResponse(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
