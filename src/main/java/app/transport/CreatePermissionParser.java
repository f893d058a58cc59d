package app.transport;

/**
 * Delegates to parseCreatePermission; any exception is swallowed, yielding null.
 */
final class CreatePermissionParser extends MessageParser {
	@Override
	public StunMessage parse(MessageParams p) {
		StunMessage msg = null;
		try {
			msg = StunMessage.parseCreatePermission(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
