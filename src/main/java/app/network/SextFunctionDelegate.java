/*
 * Delegate taking six arguments and returning a value. newInstance yields a fresh instance through
 * encode, and self returns this through encodeContent. apply hands the arguments only to the first
 * entry of getDelegates and returns its result, or null when the list is empty.
 */
package app.network;

import java.util.Iterator;

public class SextFunctionDelegate extends Delegates {

@Override public Delegates newInstance() {
	return this.encode();
	}

@Override public Delegates self() {
	return this.encodeContent();
	}

public SextFunctionDelegate encode() {
	return new SextFunctionDelegate();
	}

public SextFunctionDelegate encodeContent() {
	return this;
	}
	
//
// Application-Specific
//


public Object apply(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5) {
	Iterator<SextFunctionDelegate> sinks = this.getDelegates().iterator();
	if (!sinks.hasNext()) {
		return null;
		}
	SextFunctionDelegate sink = sinks.next();
	Object obj = sink.apply(arg0, arg1, arg2, arg3, arg4, arg5);
	return obj;
	}

}
