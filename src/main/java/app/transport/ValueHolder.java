package app.transport;

/** 值持有 —— 保存一个 Setting 值，并可与文本相互转换。 */
public class ValueHolder extends ContextHolder {
	private Setting value;

	public Setting getValue2() {
		return value;
	}

	void setValue(Setting value) {
		this.value = value;
	}

	public String toText() {
		return formatText(this);
	}
	
	/**
	 * Conversion in both directions goes through SessionJsonCodec. The value can be set only
	 * within this package.
	 */
	public static String formatText(ValueHolder holder)
	{
		return SessionJsonCodec.serializeOfferAnswerHolder(holder);
	}

	public static ValueHolder parse(String s) {
		return SessionJsonCodec.parseOfferAnswerHolder(s);
	}
}
