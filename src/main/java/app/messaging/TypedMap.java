/*
 * Nullable wrapper around a TransportType value, built either from the type itself or from its
 * integer code.
 */
package app.messaging;

import app.network.NullableValue;

public class TypedMap extends NullableValue {
    public TransportType getValues() {
        return (TransportType) this.value;
    }

    public void setValues(TransportType transport) {
        this.value = transport;
    }

    public TypedMap() {
    }

    /**
     * The code is resolved by TransportType.fromCode before it is stored as the value.
     */
    public TypedMap(int code) {
        super(TransportType.fromCode(code));
    }

    public TypedMap(TransportType transport) {
        super(transport);
    }
}
