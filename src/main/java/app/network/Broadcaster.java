package app.network;

import java.util.ArrayList;

/**
 * Delegate list that forwards six arguments to each registered delegate
 * @remark Fires the same objects to each registered handler
 */
public class Broadcaster extends Delegates {
	@Override
	public Delegates newInstance() {
		// Gives a new Broadcaster, while self gives this instance.
		return encode();
	}

	@Override
	public Delegates self() {
		return encodeContent();
	}

	public Broadcaster encode() {
		return new Broadcaster();
	}

	public Broadcaster encodeContent() {
		return this;
	}

	/**
	 * Dispatches the matching object arguments to all handlers
	 * @param arg0 first argument
	 * @param arg1 second argument
	 * @param arg2 third argument
	 * @param arg3 fourth argument
	 * @param arg4 fifth argument
	 * @param arg5 sixth argument
	 */
	public void dispatch(final Object arg0, final Object arg1, final Object arg2, final Object arg3, final Object arg4, final Object arg5) {
		
		// Each registered delegate gets the same six objects, in list order, and the delegates are
		// treated as Broadcasters.
		for (Broadcaster node : (ArrayList<Broadcaster>)getDelegates()) {
			node.dispatch(arg0, arg1, arg2, arg3, arg4, arg5);
		}
	}
}
