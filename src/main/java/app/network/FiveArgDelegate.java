package app.network;

import java.util.ArrayList;

/**
 * Multicast delegate with five arguments: invoke runs every registered delegate in list order.
 */
public class FiveArgDelegate extends Delegates {

    @Override
    public Delegates newInstance() {
        return new FiveArgDelegate();
    }

    @Override
    public Delegates self() {
        return this;
    }

    public void invoke(Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) {
        for (FiveArgDelegate delegate : (ArrayList<FiveArgDelegate>) this.getDelegates()) {
            delegate.invoke(arg0, arg1, arg2, arg3, arg4);
        }
    }
}
