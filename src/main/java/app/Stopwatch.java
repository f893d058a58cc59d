/*
 * Accumulates elapsed nanoseconds over any number of start/stop pairs; repeated start or stop
 * calls are ignored, and reading while running adds the live interval without stopping.
 */
package app;

/**
 * Measures elapsed time in ticks of getFrequency() per second (nanoseconds here).
 */
public class Stopwatch {

    private long startedAt;
    private long elapsed;
    private boolean running;

    public static long getFrequency() {
        return 1000000000L;
    }

    public void start() {
        if (!running) {
            startedAt = System.nanoTime();
            running = true;
        }
    }

    public void stop() {
        if (running) {
            elapsed += System.nanoTime() - startedAt;
            running = false;
        }
    }

    public long getElapsedTicks() {
        return running ? elapsed + System.nanoTime() - startedAt : elapsed;
    }
}
