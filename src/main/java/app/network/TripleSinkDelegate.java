/*
 * Delegate taking three arguments with no result. newInstance yields a fresh instance through
 * encode, and self returns this through encodeContent. invoke passes the arguments to every entry
 * of getDelegates in list order.
 */
package app.network;

import java.util.ArrayList;

public class TripleSinkDelegate extends Delegates {

@Override public Delegates newInstance() {
	return this.encode();
	}

@Override public Delegates self() {
	return this.encodeContent();
	}

public TripleSinkDelegate encode() {
	return new TripleSinkDelegate();
	}

public TripleSinkDelegate encodeContent() {
	return this;
	}

public void invoke(Object arg0, Object arg1, Object arg2) {
	ArrayList<TripleSinkDelegate> delegates = this.getDelegates();
	for (TripleSinkDelegate sink : delegates) {
		sink.invoke(arg0, arg1, arg2);
		}
	}

}
