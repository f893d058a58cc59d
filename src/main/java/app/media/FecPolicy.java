package app.media;

/**
 * Limits for the FEC encoder: at most 16 media packets fit one repair packet's short mask, and a
 * Bursty repair covers runs of at most 4.
 */
class FecPolicy
{
	int getMaxPackets()
	{
		return 16;
	}

	int getBurstLength()
	{
		return 4;
	}
}
