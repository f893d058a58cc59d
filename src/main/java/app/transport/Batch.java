/*
 * Carries an array of RtcpPacket items with a MediaStream and a count. The setters are
 * package-private, so only code in this package fills a Batch.
 */
package app.transport;

/** 批次 —— 一组 RtcpPacket 及其 MediaStream 与计数。 */
public class Batch extends ContextHolder {
	private RtcpPacket[] items; 
	private MediaStream info;
	private int count;
	
	public RtcpPacket[] getItems() {
		return items;
	}
	public MediaStream getInfo() {
		return info;
	}
	public int getCount() {
		return count;
	}
	void setItems(RtcpPacket[] items) {
		this.items = items;
	}
	void setInfo(MediaStream info) {
		this.info = info;
	}
	void setCount(int count) {
		this.count = count;
	}
}
