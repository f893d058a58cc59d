/*
 * Keeps a primary Bounds and an array of secondary Bounds, neither ever null because the
 * constructor and setters substitute an empty Bounds or empty array. Swaps exchange coordinates
 * inside the Bounds objects rather than reordering references, so anyone holding those objects
 * sees the new values.
 */
package app.media;

import app.network.ByteArrays;
import app.network.ListUtils;

import java.util.ArrayList;

public class RegionList
{
	private Bounds[] regions;
	private Bounds primary;
	
	/**
	 * The primary comes first, followed by the secondary regions in order.
	 */
	public Bounds[] getAllRegions()
	{
		ArrayList list = new ArrayList();
		list.add(getPrimary());
		ListUtils.addAll(list, getRegions());
		return (Bounds[])list.toArray(new Bounds[0]);
	}

	public Bounds getPrimary() {
		return primary;
	}

	public RegionList()
	{
		this.primary = new Bounds(0, 0, 0, 0);
		this.regions = new Bounds[0];
	}

	public Bounds[] getRegions() {
		return regions;
	}

	public void setPrimary(Bounds primary) {
		if (primary == null)
			this.primary = new Bounds(0, 0, 0, 0);
		else
			this.primary = primary;
	}

	public void setRegions(Bounds[] regions) {
		if (regions == null)
			this.regions = new Bounds[0];
		else
			this.regions = regions;
	}
	
	public void swapValues(Bounds a, Bounds b)
	{
		int x = a.getX();
		int y = a.getY();
		int width = a.getWidth();
		int height = a.getHeight();
		a.setX(b.getX());
		a.setY(b.getY());
		a.setWidth(b.getWidth());
		a.setHeight(b.getHeight());
		b.setX(x);
		b.setY(y);
		b.setWidth(width);
		b.setHeight(height);
	}
	
	public void swapWithPrimary(int screenIndex)
	{
		Bounds primaryBounds = getPrimary();
		Bounds[] layout = getRegions();
		
		if (primaryBounds != null)
		{
			// An index past the end of the array leaves everything unchanged.
			if (ByteArrays.getLength(layout) > screenIndex) {
				Bounds secBounds = layout[screenIndex];
				swapValues(primaryBounds, secBounds);
			}
		}
	}
	
	public void swapRegions(int indexA, int indexB)
	{
		Bounds[] layout = getRegions();
		// Both indices must be within the array's length, otherwise nothing is swapped.
		if (ByteArrays.getLength(layout) > indexA && ByteArrays.getLength(layout) > indexB)
			swapValues(layout[indexA], layout[indexB]);
	}


}
