/*
 * Groups a reliable channel, a connection state, an index and a queue. Each slot gets its own
 * empty queue at construction, and getQueue returns that live list, so items added through it stay
 * in the slot.
 */
package app.media;

import java.util.ArrayList;

class StreamSlot
{
	private ReliableChannel session;
	private ArrayList queue;
	private int index;
	private ConnectionState codec;
	
	public ReliableChannel getSession() { return session; }
	public ArrayList getQueue() { return queue; }
	public int getIndex() { return index; }
	public ConnectionState getCodec() { return codec; }
	
	public void setSession(ReliableChannel session) { this.session = session; }
	public void setQueue(ArrayList queue) { this.queue = queue; }
	public void setIndex(int index) { this.index = index; }
	public void setCodec(ConnectionState codec) { this.codec = codec; }
	
	public StreamSlot(int index, ConnectionState codec, ReliableChannel session)
	{
		setIndex(index);
		setCodec(codec);
		setSession(session);
		setQueue(new ArrayList());
	}
}
