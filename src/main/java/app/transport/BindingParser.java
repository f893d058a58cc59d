package app.transport;

/**
 * Delegates to parseBinding; any exception is swallowed, yielding null.
 */
final class BindingParser extends MessageParser {
	@Override
	public Observer parse(MessageParams f) {
		Observer msg = null;
		try {
			msg = Observer.parseBinding(f);
		} catch (Exception ex) {
		}
		return msg;
	}
}
