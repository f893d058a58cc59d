/*
 * Handler that passes each handle call, with the same value and state, to every delegate that
 * getDelegates returns, in list order. newInstance and self give the Delegates base class a fresh
 * instance and this object, typed as this subclass.
 */
package app.network;

import java.util.ArrayList;

public class CompositeHandler extends Delegates {

    // Public
    @Override
    public Delegates newInstance() {
        return this.create();
    }

    @Override
    public Delegates self() {
        return this.asSelf();
    }

    public CompositeHandler create() {
        return new CompositeHandler();
    }

    public CompositeHandler asSelf() {
        return this;
    }

    public void handle(Object value, Object state) {
        for (CompositeHandler delegate : (ArrayList<CompositeHandler>) this.getDelegates()) {
            delegate.handle(value, state);
        }
    }

}
