package app.media;

/**
 * Takes the packet buffers that a PacketSink hands on.
 */
interface PacketWriter
{
	void write(PacketBuffer buffer) throws Exception;
}
