/*
 * Three connection states, each tied to an integer code; a map built once at class load from every
 * enum value lets fromCode turn a code back into its state.
 */
package app.media;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

enum ConnectionState {
	Closed(1), 
	Requested(2), 
	Open(3);

	private static final Map codeToState;
	private final int code;

	static {
		codeToState = new HashMap();
		EnumSet _set = EnumSet.allOf(ConnectionState.class);
		Iterator _itr = _set.iterator();

		while (_itr.hasNext()) {
			ConnectionState st = (ConnectionState)_itr.next();
			codeToState.put(st.getCode(), st);
		}
	}

	public int getCode() {
		return code;
	}

	/**
	 * Any code other than 1, 2 or 3 is absent from the map and yields null.
	 */
	public static ConnectionState fromCode(int code) {
		return (ConnectionState)codeToState.get(code);
	}

	private ConnectionState(int code) {
		this.code = code;
	}

}
