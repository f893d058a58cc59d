package app.transport;

/** 信封 —— 保存类型、数据包、媒体流与计数。 */
public class SctpReceiveEvent extends ContextHolder {
	private int kind;
	private RawPacket body;
	private MediaStream info;
	private int count;
	
	public int getKind() {
		return kind;
	}
	public RawPacket getBody() {
		return body;
	}
	public MediaStream getInfo() {
		return info;
	}
	public int getCount() {
		return count;
	}
	/**
	 * Holder only. The package-private setters mean an SctpReceiveEvent is filled only within this
	 * package.
	 */
	void setKind(int kind) {
		this.kind = kind;
	} 
	void setBody(RawPacket body) {
		this.body = body;
	}
	void setInfo(MediaStream info) {
		this.info = info;
	}
	void setCount(int count) {
		this.count = count;
	}
}
