package app.network;

/** A length of time in ticks of 100 ns (as DateUtils.toTicks counts). */
public class TimeSpan {

    private final long ticks;

    public TimeSpan(long ticks) {
        this.ticks = ticks;
    }

    public double totalSeconds() {
        return ticks / 10000000.0;
    }
}
