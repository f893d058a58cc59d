package app.transport;

class DataIndication extends AbstractDataMessage {

	/**
	 * Creates an indication with a newly generated transaction identifier.
	 *
	 * @throws Exception
	 */
	public DataIndication() throws Exception {
		// Fresh id; parsed messages get the received id instead.
		super(MessageClass.Indication, StunMessage.generateTransactionId());
	}
}
