package app.network;

/**
 * Runs a Callback2 on a new thread; the callback gets this TimerThread, so it can read the
 * argument and data set before start.
 */
public class TimerThread {

    private final Callback2 body;
    private final Thread thread;
    private Object argument;
    private Object data;

    public TimerThread(Callback2 body) {
        this.body = body;
        this.thread = new Thread(new Runnable() {
            public void run() {
                TimerThread.this.body.invoke(TimerThread.this);
            }
        });
    }

    /**
     * The flag only says that the callback reads the argument; the thread runs the same way.
     */
    public TimerThread(Callback2 body, boolean takesArgument) {
        this(body);
    }

    public void start() {
        thread.start();
    }

    public void setDaemon(boolean value) {
        thread.setDaemon(value);
    }

    public void setIsBackground(boolean value) {
        thread.setDaemon(value);
    }

    public Object getArgument() {
        return argument;
    }

    public void setArgument(Object value) {
        argument = value;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object value) {
        data = value;
    }

    /**
     * Marks one pass of a worker loop; lets other threads run.
     */
    public void tick() {
        Thread.yield();
    }

    public void pause() {
        tick();
    }

    public void beginLoop() {
        tick();
    }

    public void endLoop() {
    }

    public void beginCycle() {
        tick();
    }

    public void endCycle() {
    }

    /**
     * Blocks the calling thread; an interrupt ends the wait early and stays set.
     */
    public static void sleep(int milliseconds) {
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static void pause(int milliseconds) {
        sleep(milliseconds);
    }
}
