package app.transport;

/**
 * STUN (Session Traversal Utilities for NAT) response message with a
 * success or error class
 *
 */
class CreatePermissionResponse extends AbstractCreatePermissionMessage {

	/**
	 * STUNResponse constructor
	 *
	 * @param transactionId
	 * @throws Exception
	 */
	public CreatePermissionResponse(byte[] transactionId, boolean success)
			throws Exception {
		// success picks SuccessResponse, otherwise ErrorResponse; the id must be exactly 12 bytes
		// or the base constructor throws.
		super(success ? MessageClass.SuccessResponse : MessageClass.ErrorResponse, transactionId);
	}
}
