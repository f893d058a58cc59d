package app.transport;

/**
 * Delegates to parseCreatePermission; any exception is swallowed, yielding null.
 */
final class CreatePermissionParser extends MessageParser {
	@Override
	public Observer parse(MessageParams p) {
		Observer msg = null;
		try {
			msg = Observer.parseCreatePermission(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
