/*
 * Collects the chunks of one JPEG frame in arrival order. A frame starts only at a chunk whose
 * width field, the byte offset JpegChunk.split stores there, is 0; chunks arriving before one are
 * dropped.
 */
package app.media;

import app.network.ListUtils;

import java.util.ArrayList;

public class JpegBuffer
{
	private ArrayList chunks;
	
	public JpegBuffer()
	{
		this.chunks = new ArrayList();
	}
	
	public void enqueue(JpegChunk chunk)
	{
		if (chunk.getWidth() == 0 || ListUtils.size(chunks) > 0)
			chunks.add(chunk);
	}

	public JpegChunk[] getChunks()
	{
		return (JpegChunk[])chunks.toArray(new JpegChunk[0]);
	}

	public void clear()
	{
		chunks = new ArrayList();
	}
}
