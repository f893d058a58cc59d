package app.transport;

/**
 * Delegates to parseIndication; any exception is swallowed, yielding null.
 */
final class IndicationParser extends MessageParser {
	@Override
	public Observer parse(MessageParams f) {
		Observer msg = null;
		try {
			msg = Observer.parseIndication(f);
		} catch (Exception ex) {
		}
		return msg;
	}
}
