/*
 * Subclass of SynchronizedMapHolder with no state of its own; ManagedComponent extends it.
 */
package app.media;

import app.network.SynchronizedMapHolder;

public class PlainEvent
	extends SynchronizedMapHolder
{
	public PlainEvent()
	{

	}

}
