package app.network;

import java.util.Iterator;

/**
 * One-argument function delegate: apply returns the first registered delegate's result, or null
 * with none; subclasses override apply to compute the result themselves.
 */
public class FunctionDelegate extends Delegates {

    @Override
    public Delegates newInstance() {
        return new FunctionDelegate();
    }

    @Override
    public Delegates self() {
        return this;
    }

    public Object apply(Object arg) {
        Iterator iterator = this.getDelegates().iterator();
        if (!iterator.hasNext()) {
            return null;
        }
        return ((FunctionDelegate) iterator.next()).apply(arg);
    }
}
