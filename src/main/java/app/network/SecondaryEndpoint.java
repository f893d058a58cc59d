package app.network;

import java.util.ArrayList;

/** One-argument function delegate; a merged chain returns the last non-null result. */
public class SecondaryEndpoint extends Delegates {

    @Override
    public Delegates newInstance() {
        return new SecondaryEndpoint();
    }

    @Override
    public Delegates self() {
        return this;
    }

    public Object apply(Object arg) {
        Object result = null;
        for (SecondaryEndpoint delegate : (ArrayList<SecondaryEndpoint>) this.getDelegates()) {
            Object value = delegate.apply(arg);
            if (value != null) result = value;
        }
        return result;
    }
}
