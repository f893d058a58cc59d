package app.network;

import java.util.ArrayList;

/**
 * Three-argument multicast delegate that JsonUtils.parseValue hands each top-level key of a JSON
 * object to, with the target item and the raw JSON text of the value.
 */
public class KeyValueSink extends Delegates {

    @Override
    public Delegates newInstance() {
        return new KeyValueSink();
    }

    @Override
    public Delegates self() {
        return this;
    }

    public void accept(Object target, String key, String value) {
        for (KeyValueSink delegate : (ArrayList<KeyValueSink>) this.getDelegates()) {
            delegate.accept(target, key, value);
        }
    }
}
