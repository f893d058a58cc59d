/*
 * Pairs a name with a Callback2 observer. The constructor sets the name through setName, and the
 * observer stays null until setObserver runs; both setters are public.
 */
package app.transport;

import app.network.Callback2;
import app.network.SynchronizedMapHolder;

class NamedObserverHolder extends SynchronizedMapHolder {
    private Callback2 observer;
    public Callback2 getObserver () { return observer; }
    private String name;
    public String getName() {
        return name;
    }

    public NamedObserverHolder(String name) {
       setName(name);
    }

    public void setObserver(Callback2 observer) {
        this.observer = observer;
    }

    public void setName(String name) {
        this.name = name;
    }
}
