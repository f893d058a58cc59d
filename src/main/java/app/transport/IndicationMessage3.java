package app.transport;

class IndicationMessage3 extends IndicationBase {

	/**
	 * Creates an indication with a newly generated transaction identifier.
	 *
	 * @throws Exception
	 */
	public IndicationMessage3() throws Exception {
		// Fresh id; parsed messages get the received id instead.
		super(MessageClass.Indication, Observer.generateTransactionId());
	}
}
