/*
 * Raw HashMap subclass that only fixes the serialization version identifier.
 */
package app.network;

import java.util.HashMap;

public class SerialHashMapAlt extends HashMap {

	private static final long serialVersionUID = 1L;
	
	}
