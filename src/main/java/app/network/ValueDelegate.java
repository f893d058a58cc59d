/*
 * Delegate with no arguments that returns a value. newInstance yields a fresh instance through
 * getContent, and self returns this through getValue. invoke returns the first registered
 * delegate's result, or null when none is registered.
 */
package app.network;

import java.util.Iterator;

public class ValueDelegate extends Delegates {

@Override public Delegates newInstance() {
	return this.getContent();
	}

@Override public Delegates self() {
	return this.getValue();
	}

public ValueDelegate getContent() {
	return new ValueDelegate();
	}

public ValueDelegate getValue() {
	return this;
	}

public Object invoke() {
	Iterator<ValueDelegate> sinks = this.getDelegates().iterator();
	if (!sinks.hasNext())
		return null;
	ValueDelegate sink = sinks.next();
	Object value = sink.invoke();
	return value;
	}
}
