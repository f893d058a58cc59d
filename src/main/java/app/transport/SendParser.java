package app.transport;

/**
 * Delegates to parseSend; any exception is swallowed, yielding null.
 */
final class SendParser extends MessageParser {
	@Override
	public Observer parse(MessageParams f) {
		Observer msg = null;
		try {
			msg = Observer.parseSend(f);
		} catch (Exception ex) {
		}
		return msg;
	}
}
