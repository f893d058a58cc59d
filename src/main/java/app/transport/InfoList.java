/*
 * Holds an array of MediaStream objects and converts it to and from text through
 * SessionJsonCodec's session-holder methods. The array can be set only from inside this package.
 */
package app.transport;

/** 信息列表 —— 一组 MediaStream，并可与文本相互转换。 */
public class InfoList extends ContextHolder {
	private MediaStream[] infos;

	public MediaStream[] getInfos() {
		return infos;
	}

	void setInfos(MediaStream[] infos) {
		this.infos = infos;
	}

	public String toText() {
		return formatText(this);
	}
	
	public static String formatText(InfoList list)
	{
		return SessionJsonCodec.serializeSessionHolder(list);
	}

	public static InfoList parse(String s) {
		return SessionJsonCodec.parseSessionHolder(s);
	}
}
