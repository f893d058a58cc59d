/*
 * Holds a region list, a count, a layout manager and a width and height; anyone can read them but
 * only code in this package can set them, and each stays null or zero until set.
 */
package app.media;

public class FrameRegionInfo
{
	private RegionList regions;
	private int count;
	private BaseLayoutManager state;
	private int width;
	private int height;
	
	public RegionList getRegions() { return regions; }
	public int getCount() { return count; }
	public BaseLayoutManager getState() { return state; }
	public int getWidth() { return width; }
	public int getHeight() { return height; }
	
	void setRegions(RegionList regions) { this.regions = regions; }
	void setCount(int count) { this.count = count; }
	void setState(BaseLayoutManager state) { this.state = state; }
	void setWidth(int width) { this.width = width; }
	void setHeight(int height) { this.height = height; }
}
