/*
 * Handler that passes value and state only to the first delegate that getDelegates returns and
 * gives back that delegate's result, or null when there are none; later delegates are not called.
 * newInstance and self supply the Delegates base class with instances typed as this subclass.
 */
package app.network;

import java.util.Iterator;

public class FirstHandler extends Delegates {

    // Public
    @Override
    public Delegates newInstance() {
        return this.create();
    }

    @Override
    public Delegates self() {
        return this.asSelf();
    }

    public FirstHandler create() {
        return new FirstHandler();
    }

    public FirstHandler asSelf() {
        return this;
    }

    public Object handle(Object value, Object state) {
        Object result;

        Iterator iterator = this.getDelegates().iterator();
        FirstHandler delegate;

        if(iterator.hasNext()) {
            delegate = (FirstHandler) iterator.next();

            result = delegate.handle(value, state);
        } else {
            result = null;
        }

        return result;
    }

}
