package app.media;

/**
 * How a repair packet's protection mask spreads over the media packets of its group: Random
 * covers every packet, Bursty covers runs of consecutive packets with separate repairs.
 */
enum PlacementMode
{
	Random,
	Bursty
}
