package app.transport;

/**
 * Generic STUN (Session Traversal Utilities for NAT) Indication class.
 *
 */
abstract class AbstractDataMessage extends StunMessage {

	/**
	 * STUNIndication constructor
	 *
	 * @throws Exception
	 */
	public AbstractDataMessage(MessageClass messageType, byte[] transactionId) throws Exception {
		// The base constructor rejects ids that are not 12 bytes.
		super(messageType, transactionId);
	}
}
