/*
 * Groups an RtpDatagram with its MediaStream, StreamFormat and an int size. Getters are public and
 * setters package-private, so instances are filled only inside this package.
 */
package app.transport;

/** 记录 —— 保存消息、媒体流、格式与大小。 */
public class Record extends ContextHolder {
	private RtpDatagram head;
	private MediaStream info;
	private StreamFormat detail;
	private int size;
	
	public RtpDatagram getHead() {
		return head;
	}
	public MediaStream getInfo() {
		return info;
	}
	public StreamFormat getDetail() {
		return detail;
	}
	public int getSize() {
		return size;
	}
	void setHead(RtpDatagram head) {
		this.head = head;
	}
	void setInfo(MediaStream info) {
		this.info = info;
	} 
	void setDetail(StreamFormat detail) {
		this.detail = detail;
	}
	void setSize(int size) {
		this.size = size;
	}
}
