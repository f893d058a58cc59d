/*
 * Holds one side of an SDP offer/answer exchange and turns it into text and back: toText and
 * formatText both serialize through SessionJsonCodec, and parse reads that same form back into a
 * new instance.
 */
package app.transport;

import app.network.TrackedModel;

/** 提议/应答 —— 保存是否为提议的标志、SDP 消息与 tie-breaker，并可与文本相互转换。 */
public class OfferAnswer extends TrackedModel {
	private boolean isOffer;
	private String sdpMessage;
	private String tieBreaker;
	
	public boolean isOffer() {
		return isOffer;
	}
	public String getSdpMessage() {
		return sdpMessage;
	}
	public String getTieBreaker() {
		return tieBreaker;
	}
	public void setIsOffer(boolean isOffer) {
		this.isOffer = isOffer;
	}
	public void setSdpMessage(String sdpMessage) {
		this.sdpMessage = sdpMessage;
	}
	public void setTieBreaker(String tieBreaker) {
		this.tieBreaker = tieBreaker;
	}
	
	public String toText()
	{
		return formatText(this);
	}

	public static String formatText(OfferAnswer offerAnswer)
	{
		return SessionJsonCodec.serializeSessionDescription(offerAnswer);
	}
	
	/**
	 * Malformed or null input is handled however SessionJsonCodec handles it, since this method
	 * adds no checks of its own.
	 */
	public static OfferAnswer parse(String s)
	{
		return SessionJsonCodec.parseSessionDescription(s);
	}
}
