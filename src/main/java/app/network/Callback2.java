package app.network;

import java.util.ArrayList;

/**
 * Multicast delegate with one argument: invoke runs every registered delegate in list order, and
 * subclasses override invoke to act on the argument themselves.
 */
public class Callback2 extends Delegates {

    @Override
    public Delegates newInstance() {
        return new Callback2();
    }

    @Override
    public Delegates self() {
        return this;
    }

    public void invoke(Object arg) {
        for (Callback2 delegate : (ArrayList<Callback2>) this.getDelegates()) {
            delegate.invoke(arg);
        }
    }
}
