/*
 * Fans each audio frame given to writeFrame out to every registered AudioSink, with all list
 * access under lock4; opening and configuration do nothing.
 */
package app.media;

import java.util.ArrayList;

public class EventDispatcher extends AudioPlayback
{
	private ArrayList listeners;
	private Object lock4;
	
	public void addListener(AudioSink listener)
	{
		synchronized (lock4) {
			listeners.add(listener);
		}
	}
	
	@Override
	public void doOpen() {
	}
	
	public AudioSink[] getListeners()
	{
		synchronized (lock4) {
			// Returns a copy as an array, so callers can iterate without holding the lock.
			return (AudioSink[])listeners.toArray(new AudioSink[0]);
		}
	}

	public EventDispatcher()
	{
		listeners = new ArrayList();
		lock4 = new Object();
	}

	@Override
	public void applyConfig(AudioFormatSpec snippet) {
	}

	public void removeListener(AudioSink listener)
	{
		synchronized (lock4) {
			listeners.remove(listener);
		}
	}
	
	@Override
	public void writeFrame(AudioBuffer clip)
	{
		// Listeners run while the lock is held, so add and remove calls from other threads wait
		// until every listener has the frame.
		synchronized (lock4) {
			for (Object obj : listeners) {
				AudioSink listener = (AudioSink)obj;
				listener.receiveFrame(clip);
			}
		}
	}
}
