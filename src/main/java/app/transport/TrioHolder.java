/*
 * Holds three independent Callback2 references, primary, secondary and tertiary, each with a
 * public getter and setter that are not synchronized; all start null, and nothing here invokes
 * them or fixes an order of use.
 */
package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

public class TrioHolder extends SynchronizedMapHolder {
	private Callback2 primary;

	public Callback2 getPrimary() {
		return primary;
	}
	public void setPrimary(Callback2 value) {
		primary = value;
	}
	private Callback2 secondary;

	public Callback2 getSecondary() {
		return secondary;
	}
	public void setSecondary(Callback2 value) {
		secondary = value;
	}
	private Callback2 tertiary;

	public Callback2 getTertiary() {
		return tertiary;
	}
	public void setTertiary(Callback2 value) {
		tertiary = value;
	}
}
