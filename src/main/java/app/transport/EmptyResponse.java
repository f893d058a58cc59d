/*
 * A response type with no fields of its own; any data it carries rides in the inherited map.
 */
package app.transport;

import app.network.SynchronizedMapHolder;

class EmptyResponse extends SynchronizedMapHolder
{
	public EmptyResponse()
	{
	}
}
