package app.transport;

class RequestMessage2 extends TypedMessage {

	/**
	 * Creates a request message with a newly generated transaction identifier
	 */
	public RequestMessage2() throws Exception {
		// Fresh id; parseWithOffset replaces it with the received one.
		super(MessageClass.Request, Observer.generateTransactionId());
	}
}
