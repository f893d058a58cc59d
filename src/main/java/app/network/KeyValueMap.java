/*
 * Raw HashMap subclass with a fixed serialization version, giving an untyped map its own type
 * name.
 */
package app.network;

import java.util.HashMap;

public class KeyValueMap extends HashMap {
    private static final long serialVersionUID = 1L;
}
