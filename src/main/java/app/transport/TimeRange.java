/*
 * Holds a start and stop time as NullableDate values and converts them to and from a pair of
 * NTP-based numbers. parse skips the two-character prefix, reads two tokens and maps each through
 * NtpTime.fromNtp64. toString reverses this, writing "0" for an unset side, and does not add the
 * prefix back.
 */
package app.transport;

import app.network.IntParser;
import app.network.LongFormatter;
import app.network.NullableDate;
import app.network.StringUtils;
import app.network.TextUtil;
import java.util.Date;

public class TimeRange {
    private NullableDate start;

    public NullableDate getStart() {
        return this.start;
    }

    public void setStart(NullableDate value) {
        this.start = value;
    }

    private NullableDate stop;

    public NullableDate getStop() {
        return this.stop;
    }

    public void setStop(NullableDate value) {
        this.stop = value;
    }

    /**
     * Both ends are left unset, so toString prints "0 0".
     */
    public TimeRange() {
        this.start = new NullableDate();
        this.stop = new NullableDate();
        this.setStart(new NullableDate(null));
        this.setStop(new NullableDate(null));
    }

    public TimeRange(Date start, Date stop) {
        this.start = new NullableDate();
        this.stop = new NullableDate();
        this.setStart(new NullableDate(start));
        this.setStop(new NullableDate(stop));
    }

    // A value of "0" means no time is set.
    public static TimeRange  parse(String s) {
        // Example: "t=0 0" yields an unset start and stop. Any other token is parsed as a long and
        // converted to a date.
        String[] parts = StringUtils.split(s.substring(2), new char[]{});
        NullableDate start = new NullableDate(null);
        // Only the literal "0" means unset. "00" would still be parsed and converted as a time.
        if (!"0".equals(parts[0])) {
            start = new NullableDate(NtpTime.fromNtp64(IntParser.parseLong(parts[0])));
        }

        NullableDate stop = new NullableDate(null);
        if (!"0".equals(parts[1])) {
            stop = new NullableDate(NtpTime.fromNtp64(IntParser.parseLong(parts[1])));
        }

        TimeRange _return = new TimeRange();
        _return.setStart(start);
        _return.setStop(stop);
        return _return;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, "");
        // Mirrors parse: a present start is converted through NtpTime.toNtp64, and an absent one
        // prints "0".
        if (this.getStart().isPresent()) {
            TextUtil.append(sb, LongFormatter.format(NtpTime.toNtp64(this.getStart().getAttempts())));
        }
        else {
            TextUtil.append(sb, "0");
        }

        TextUtil.append(sb, " ");
        if (this.getStop().isPresent()) {
            TextUtil.append(sb, LongFormatter.format(NtpTime.toNtp64(this.getStop().getAttempts())));
        }
        else {
            TextUtil.append(sb, "0");
        }

        return sb.toString();
    }
}
