/*
 * Delegate taking four arguments and returning a value. newInstance yields a fresh instance
 * through encode, and self returns this through encodeContent. apply hands the arguments only to
 * the first entry of getDelegates and returns its result, or null when the list is empty.
 */
package app.network;

import java.util.Iterator;

public class QuadFunctionDelegate extends Delegates {

@Override public Delegates newInstance() {
	return this.encode();
	}

@Override public Delegates self() {
	return this.encodeContent();
	}

public QuadFunctionDelegate encode() {
	return new QuadFunctionDelegate();
	}

public QuadFunctionDelegate encodeContent() {
	return this;
	}
	
//
// Application-Specific
//

public Object apply(Object arg0, Object arg1, Object arg2, Object arg3) {
	Iterator<QuadFunctionDelegate> sinks = this.getDelegates().iterator();
	if (!sinks.hasNext()) {
		return null;
		}
	QuadFunctionDelegate sink = sinks.next();
	Object obj = sink.apply(arg0, arg1, arg2, arg3);
	return obj;
	}

}
