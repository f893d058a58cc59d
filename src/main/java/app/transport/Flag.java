/*
 * Wraps one boolean and converts it to and from text through SessionJsonCodec's initiator-holder
 * methods. toText and formatText produce the same string, and parse builds a new Flag.
 */
package app.transport;

/** 标志 —— 保存单个布尔值，并可与文本相互转换。 */
public class Flag extends ContextHolder {
	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String toText()
	{
		return formatText(this);
	}

	public static String formatText(Flag flag)
	{
		return SessionJsonCodec.serializeInitiatorHolder(flag);
	}
	
	public static Flag parse(String s)
	{
		return SessionJsonCodec.parseInitiatorHolder(s);
	}
}
