/*
 * Stores the adjustment time and its offset. parse reads two tokens: the first becomes a date
 * through NtpTime.fromNtp64, and the second is parsed as an int and passed as the third UtcOffset
 * argument. toString writes the date back through NtpTime.toNtp64 and the offset as an int,
 * separated by one space.
 */
package app.transport;

import app.network.Integers;
import app.network.IntParser;
import app.network.LongFormatter;
import app.network.StringUtils;
import app.network.TextUtil;
import app.network.UtcOffset;
import java.util.Date;

//One time zone adjustment: the adjustment time and its offset.
public class TimeZoneAdjustment {
    private Date date;

    public Date getDate() {
        return this.date;
    }

    private void setDate(Date date) {
        this.date = date;
    }

    private UtcOffset zone;

    public UtcOffset getZone() {
        return this.zone;
    }

    private void setZone(UtcOffset value) {
        this.zone = value;
    }

    public TimeZoneAdjustment(Date date, UtcOffset zone) {
        // setDate overwrites this Date on the next step, so the stored date is always the
        // argument, null included.
        this.date = new Date();

        this.setDate(date);
        this.setZone(zone);
    }

    public static TimeZoneAdjustment  parse(String s) {
        // Tokens beyond the second are ignored; TimeZones passes exactly two at a time.
        String[] parts = StringUtils.split(s, new char[]{});
        Date date = NtpTime.fromNtp64(IntParser.parseLong(parts[0]));
        UtcOffset zone = new UtcOffset(0, 0, IntParser.parseInt(parts[1]));
        TimeZoneAdjustment z = new TimeZoneAdjustment(date,zone);
        return z;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, LongFormatter.format(NtpTime.toNtp64(this.getDate())));
        TextUtil.append(sb, " ");
        TextUtil.append(sb, Integers.format((int)this.getZone().getOffset()));
        return sb.toString();
    }
}
