/*
 * Drops chunks until one whose isLast is true arrives, then keeps that chunk and all later ones in
 * order; clear returns to dropping.
 */
package app.media;

import app.network.ListUtils;

import java.util.ArrayList;

public class ChunkBuffer
{
	private ArrayList packets;
	
	public ChunkBuffer()
	{
		this.packets = new ArrayList();
	}
	
	public void enqueue(Chunk chunk)
	{
		if (chunk.isLast() || ListUtils.size(packets) > 0)
			packets.add(chunk);
	}

	public Chunk[] getPackets()
	{
		return (Chunk[])packets.toArray(new Chunk[0]);
	}

	public void clear()
	{
		packets = new ArrayList();
	}
}
