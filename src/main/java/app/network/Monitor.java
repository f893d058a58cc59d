package app.network;

/** Wait/notify helper; callers hold the monitor (synchronized) around each call. */
public class Monitor {

    private boolean signalled;

    /** Wakes one waiter; a signal sent while nobody waits is kept for the next waitForWork. */
    public void signalWork() {
        signalled = true;
        this.notify();
    }

    public void waitForWork() throws InterruptedException {
        while (!signalled) this.wait();
        signalled = false;
    }
}
