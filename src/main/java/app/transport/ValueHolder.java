/*
 * Wraps one OfferAnswer, settable only inside this package, and converts it to and from text
 * through SessionJsonCodec's offer-answer-holder methods. getValue2 reads the stored value.
 */
package app.transport;

/** 值持有 —— 保存一个 OfferAnswer 值，并可与文本相互转换。 */
public class ValueHolder extends ContextHolder {
	private OfferAnswer value;

	public OfferAnswer getValue2() {
		return value;
	}

	void setValue(OfferAnswer value) {
		this.value = value;
	}

	public String toText() {
		return formatText(this);
	}
	
	public static String formatText(ValueHolder holder)
	{
		return SessionJsonCodec.serializeOfferAnswerHolder(holder);
	}

	public static ValueHolder parse(String s) {
		return SessionJsonCodec.parseOfferAnswerHolder(s);
	}
}
