/*
 * One-shot timer that passes its fixed state object to a callback after a delay, unless it is
 * stopped first. All instances share one daemon scheduler thread, so callbacks run there one at a
 * time. start cancels any earlier arming and schedules a task tagged with a new generation number.
 * The task fires only if the timer is still active and that number is still current.
 */
package app.network;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * A one-shot timer: armed by start (or setTimeout) with a delay in ms, it hands its state to the
 * callback when the delay runs out, unless stop came first.
 */
public class LinkTimeout {

    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "LinkTimeout");
            t.setDaemon(true);
            return t;
        }
    });

    private final Callback2 callback;
    private final Object state;
    private ScheduledFuture<?> pending;
    private int generation;
    private volatile boolean active;
    private volatile boolean expired;

    public LinkTimeout(Callback2 callback, Object state) {
        this.callback = callback;
        this.state = state;
    }

    public synchronized void start(int milliseconds) {
        stop();
        active = true;
        expired = false;
        // A task that has already begun before a later start or stop sees a changed generation or
        // a cleared active flag, and returns without firing.
        final int gen = ++generation;
        pending = scheduler.schedule(new Runnable() {
            public void run() {
                synchronized (LinkTimeout.this) {
                    if (!active || gen != generation) {
                        return;
                    }
                    active = false;
                    expired = true;
                }
                // The callback is called outside the lock, so start or stop from other threads is
                // not blocked while it runs.
                callback.invoke(state);
            }
        }, Math.max(0, milliseconds), TimeUnit.MILLISECONDS);
    }

    public void setTimeout(int milliseconds) {
        start(milliseconds);
    }

    /** True when a started timer was stopped before it fired. */
    public synchronized boolean stop() {
        boolean wasActive = active;
        active = false;
        if (pending != null) {
            pending.cancel(false);
            pending = null;
        }
        return wasActive;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isExpired() {
        return expired;
    }
}
