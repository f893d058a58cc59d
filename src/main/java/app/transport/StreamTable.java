/*
 * Indexes StreamState objects by stream id, converted to a key with Integers.toKey. The
 * constructor creates ids 0 to count-1, so a count of 0 or less gives an empty table.
 */
package app.transport;

import app.network.Integers;
import app.network.MapUtil;
import java.util.HashMap;

/** 流表 —— 管理 SCTP 关联的所有流。 */
class StreamTable 
{
	private HashMap streams = new HashMap(); 
	
	public void addStream(StreamState stream)
	{
		MapUtil.put(streams, Integers.toKey(Integer.valueOf(stream.getStreamId())), stream);
	}
	
	/**
	 * Returns null for an id that was never added.
	 */
	public StreamState getStream(int id)
	{
		StreamState model = null;
		String key  = Integers.toKey( Integer.valueOf(id));
		if (streams.containsKey(Integers.toKey(Integer.valueOf(id))))
			model = (StreamState)MapUtil.asMap(streams).get(key);
		return model;
	}
	
	public StreamTable(int count) 
	{
		for(int i = 0; i < count; ++i)
			this.addStream(new StreamState(i));
	}

	public int size()
	{
		return MapUtil.size(streams);
	}
}
