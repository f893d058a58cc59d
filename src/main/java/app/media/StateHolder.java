/*
 * Holds one BaseLayoutManager, settable only within this package.
 */
package app.media;

public class StateHolder
{
	private BaseLayoutManager state;
	
	public BaseLayoutManager getState() { return state; }
	
	void setState(BaseLayoutManager state) { this.state = state; }
}
