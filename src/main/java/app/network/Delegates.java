/*
 * Keeps a list of Delegates that are combined with merge and detached with split, with subclasses
 * supplying fresh instances and themselves through newInstance and self.
 */
package app.network;

import java.util.ArrayList;

public abstract class Delegates {

    ArrayList delegates = new ArrayList();

    /**
     * With an empty list, returns a new instance holding this and other and leaves this unchanged;
     * otherwise appends other here and returns this.
     */
    Delegates merge(Delegates other) {
        Delegates result;
        if (this.delegates.size() == 0) {
            result = newInstance();
            result.delegates.add(self());
            result.delegates.add(other);
        } else {
            this.delegates.add(other);
            result = self();
        }
        return result;
    }

    /**
     * Removes only the first entry identical to other; if none remain, a fresh empty instance is
     * returned instead of this.
     */
    Delegates split(Delegates other) {

        for (int i = 0; i < this.delegates.size(); i++) {
            if (this.delegates.get(i) == other) {
                this.delegates.remove(i);
                break;
            }
        }

        return (this.delegates.size() > 0) ? this.self() : this.newInstance();

    }


    void add(Delegates other) {
        delegates.add(other);
    }


    /**
     * Builds a new list of the same elements, so callers can change it without touching this one.
     */
    public ArrayList getDelegates() {
        ArrayList cpy = new ArrayList();

        Delegates delegate;
        for (int i = 0; i < delegates.size(); i++) {
            delegate = (Delegates) delegates.get(i);
            cpy.add(delegate);
        }

        return cpy;
    }


    public abstract Delegates newInstance();

    public abstract Delegates self();
}
