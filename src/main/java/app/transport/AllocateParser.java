package app.transport;

/**
 * Delegates to parseAllocate; exceptions are swallowed, yielding null.
 */
final class AllocateParser extends MessageParser {
	@Override
	public Observer parse(MessageParams e) {
		Observer msg = null;
		try {
			msg = Observer.parseAllocate(e);
		} catch (Exception ex) {
		}
		return msg;
	}
}
