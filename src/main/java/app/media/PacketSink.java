/*
 * Callback that hands each PacketBuffer context to target.write.
 */
package app.media;

import app.network.Callback2;

class PacketSink
	extends Callback2
{
	final PacketWriter owner;

	final PacketWriter target;

	PacketSink(PacketWriter owner, PacketWriter target)
	{
		this.owner = owner;

		this.target = target;

	}

	@Override
	public void invoke(Object context)
	{
		// The cast happens outside the try, so a context that is not a PacketBuffer throws
		// ClassCastException to the caller, while exceptions from write are discarded.
		this.handle((PacketBuffer) context);
	}

	public void handle(PacketBuffer context)
	{
		try
		{
			target.write(context);
		}
		catch (Exception x)
		{
		}

	}

}
