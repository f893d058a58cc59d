package app.transport;

/**
 * Generic STUN (Session Traversal Utilities for NAT) Request class. This
 * class is abstract, and acts accordingly for sending and receiving requests
 *
 */
abstract class AbstractCreatePermissionMessage extends StunMessage {

	/**
	 * STUNRequest constructor
	 *
	 * @throws Exception
	 */
	public AbstractCreatePermissionMessage(MessageClass messageType, byte[] transactionId) throws Exception {
		// The transaction id must be exactly 12 bytes, or the base constructor throws.
		super(messageType, transactionId);
	}
}
