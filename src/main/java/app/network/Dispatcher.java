/*
 * Runs a callback with a payload after blocking the calling thread through TimerThread.sleep for
 * the given delay.
 */
package app.network;

public class Dispatcher {

    public static void dispatch(Callback2 handler, int delay, Object payload) {
        TimerThread.sleep(delay);
        handler.invoke(payload);
    }
}
