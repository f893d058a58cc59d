/*
 * Captures a CompositeHandler and two arguments so ContainerLayout can queue the call onto the AWT
 * event thread; run passes both arguments to handle.
 */
package app.media;

import app.network.CompositeHandler;

class ForwardEventTask implements Runnable {
    final ContainerLayout owner;
    final CompositeHandler action;
    final Object arg1;
    final Object arg2;

    ForwardEventTask(ContainerLayout owner, CompositeHandler action, Object arg1, Object arg2) {
        this.owner = owner;
        this.action = action;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        action.handle(arg1, arg2);
    }
}
