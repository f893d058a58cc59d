package app.media;

/**
 * Protection settings for one kind of frame: how many frames one repair group spans, and the
 * placement of the protection mask.
 */
class FecWindow
{
	private int count = 1;
	private PlacementMode mode = PlacementMode.Random;

	public int getCount()
	{
		return count;
	}

	public void setCount(int value)
	{
		count = value;
	}

	public PlacementMode getMode()
	{
		return mode;
	}

	public void setMode(PlacementMode value)
	{
		mode = value;
	}
}
