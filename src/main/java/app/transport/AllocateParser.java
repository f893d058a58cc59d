package app.transport;

/**
 * Delegates to parseAllocateResponse; exceptions are swallowed, yielding null.
 */
final class AllocateParser extends MessageParser {
	@Override
	public Observer parse(MessageParams p) {
		Observer msg = null;
		try {
			msg = Observer.parseAllocateResponse(p);
		} catch (Exception ex) {
		}
		return msg;
	}
}
