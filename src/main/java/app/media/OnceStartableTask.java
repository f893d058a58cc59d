/*
 * Makes initialize and start one-shot: each runs its hook on the first call and returns false on
 * every later call. Each uses its own lock, so neither waits on the other.
 */
package app.media;

abstract class OnceStartableTask extends BandwidthLimiter {
    private boolean started = false;
    private boolean initialized = false;
    private Object startLock = new Object();
    private Object initLock = new Object();

    boolean initialize(DataChannelList paramTurnServerList) {
        boolean bool = true;
        // The flag is set before onInitialize runs, so a hook that throws still leaves the task
        // initialized and it is never retried. The hook runs under initLock, so isInitialized
        // waits until it finishes.
        synchronized (this.initLock) {
            if (this.initialized)
                bool = false;
            else {
                this.initialized = true;
                onInitialize(paramTurnServerList);
            }
            return bool;
        }
    }

    boolean start() {
        boolean bool = true;
        // Follows the same rule with startLock and onStart: the flag is set first, and isStarted
        // blocks while the hook runs.
        synchronized (this.startLock) {
            if (this.started)
                bool = false;
            else {
                this.started = true;
                onStart();
            }
            return bool;
        }
    }

    public abstract int writeFrame(NamedTimestamp paramNamedTimestamp);

    public boolean isStarted() {
        synchronized (this.startLock) {
            return this.started;
        }
    }

    public boolean isInitialized() {
        synchronized (this.initLock) {
            return this.initialized;
        }
    }

    public abstract void onStart();

    public abstract void onInitialize(DataChannelList paramTurnServerList);

    protected OnceStartableTask() {
    }
}
