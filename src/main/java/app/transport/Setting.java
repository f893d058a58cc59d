package app.transport;

import app.network.TrackedModel;

/** 设置 —— 保存启用标志、名称与值，并可与文本相互转换。 */
public class Setting extends TrackedModel {
	private boolean enabled;
	private String name;
	private String value;
	
	public boolean isEnabled() {
		return enabled;
	}
	public String getName() {
		return name;
	}
	public String getValue() {
		return value;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public String toText()
	{
		return formatText(this);
	}

	/**
	 * Conversion in both directions goes through SessionJsonCodec. Unlike the other holders, all
	 * setters here are public.
	 */
	public static String formatText(Setting setting)
	{
		return SessionJsonCodec.serializeSessionDescription(setting);
	}
	
	public static Setting parse(String s)
	{
		return SessionJsonCodec.parseSessionDescription(s);
	}
}
