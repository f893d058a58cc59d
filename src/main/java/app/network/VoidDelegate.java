package app.network;

import java.util.ArrayList;

/**
 * Multicast delegate with no arguments: invoke runs every registered delegate in list order.
 */
public class VoidDelegate extends Delegates {

@Override public Delegates newInstance() {
	return this.encode();
	}

@Override public Delegates self() {
	return this.encodeContent();
	}

public VoidDelegate encode() {
	return new VoidDelegate();
	}

public VoidDelegate encodeContent() {
	return this;
	}

public void invoke() {
	ArrayList<VoidDelegate> delegates = this.getDelegates();
	for (VoidDelegate sink : delegates) {
		sink.invoke();
		}
	}

}
