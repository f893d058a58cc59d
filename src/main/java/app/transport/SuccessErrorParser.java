package app.transport;

/**
 * Delegates to parseSuccessOrError; exceptions are swallowed, yielding null.
 */
final class SuccessErrorParser extends MessageParser {
	@Override
	public Observer parse(MessageParams e) {
		Observer msg = null;
		try {
			msg = Observer.parseSuccessOrError(e);
		} catch (Exception ex) {
		}
		return msg;
	}
}
