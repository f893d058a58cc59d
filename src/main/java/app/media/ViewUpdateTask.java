/*
 * Runnable that calls a CompositeHandler with two stored objects when run; ViewOverlay uses it to
 * defer adding a control, passing the control and media id, to the main thread.
 */
package app.media;

import app.network.CompositeHandler;

class ViewUpdateTask implements Runnable {
    final ViewOverlay owner;
    final CompositeHandler callback;
    final Object first;
    final Object second;

    ViewUpdateTask(ViewOverlay _this, CompositeHandler handler, Object first, Object second) {
        owner = _this;
        callback = handler;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        callback.handle(first, second);
    }

}
