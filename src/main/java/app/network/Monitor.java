package app.network;

/**
 * Lock object with wait and notify under the names its callers use; each call must be made while
 * holding the monitor (synchronized on it).
 */
public class Monitor {

    public void signal() {
        notifyAll();
    }

    public void signalWork() {
        notifyAll();
    }

    /**
     * Waits until signalled; an interrupt ends the wait and stays set.
     */
    public void waitForWork() {
        waitFor(0);
    }

    /**
     * Waits until signalled or until milliseconds pass; 0 waits without a time limit.
     */
    public void waitFor(int milliseconds) {
        try {
            wait(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
