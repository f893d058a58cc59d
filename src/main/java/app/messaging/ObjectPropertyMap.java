/*
 * Nullable wrapper around a ConnectMode value, built either from the mode itself or from its
 * integer code.
 */
package app.messaging;

import app.network.NullableValue;

public class ObjectPropertyMap extends NullableValue {
    public ConnectMode getValues() {
        return (ConnectMode) this.value;
    }

    public void setValues(ConnectMode mode) {
        this.value = mode;
    }

    public ObjectPropertyMap() {
    }

    /**
     * The code is turned into a mode by ConnectMode.fromCode before it is stored.
     */
    public ObjectPropertyMap(int code) {
        super(ConnectMode.fromCode(code));
    }

    public ObjectPropertyMap(ConnectMode values) {
        super(values);
    }
}
