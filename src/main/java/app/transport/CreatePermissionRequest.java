package app.transport;

class CreatePermissionRequest extends AbstractCreatePermissionMessage {

	/**
	 * Creates a request message with a newly generated transaction identifier
	 */
	public CreatePermissionRequest() throws Exception {
		// Fresh id; parseWithOffset replaces it with the received one.
		super(MessageClass.Request, StunMessage.generateTransactionId());
	}
}
