/*
 * Represents an SDP time line: a start offset, a stop offset and any number of repeat offsets,
 * each stored as a UtcOffset built from one integer. parse skips a two-character prefix, splits
 * the rest, and reads the first two tokens as start and stop and any later tokens as repeat times.
 * toString writes the offsets back, separated by spaces.
 */
package app.transport;

import app.network.UtcOffset;
import app.network.Integers;
import app.network.ListUtils;
import app.network.TextUtil;
import app.network.StringUtils;
import app.network.IntParser;
import app.network.ByteArrays;
import java.util.ArrayList;

public class TimeDescription2 {
    private UtcOffset stop;
    private UtcOffset start;
    /**
     * getRepeatTimes copies this list into a new array, so callers cannot change the list through
     * the returned array.
     */
    private ArrayList repeatTimes = new ArrayList();
    
    public void addRepeatTime(UtcOffset repeatTime) {
        repeatTimes.add(repeatTime);
    }

    /**
     * @return stop
     */
    public UtcOffset getStop() {
        return this.stop;
    }

    /**
     * @return repeatTimes
     */
    public UtcOffset[] getRepeatTimes() {
        return (UtcOffset[])repeatTimes
            .toArray(new UtcOffset[0]);
    }

    /**
     * @return start
     */
    public UtcOffset getStart() {
        return this.start;
    }

    /**
     * @return TimeDescription2
     */
    public static TimeDescription2 parse(String value) {
        // substring(2) drops the first two characters, so input shorter than two characters throws
        // StringIndexOutOfBoundsException. If the remaining tokens are 10, 20 and 30, the result
        // has start 10, stop 20 and one repeat time, 30. Fewer than two tokens throws
        // ArrayIndexOutOfBoundsException.
        String[] time = StringUtils.split(value.substring(2), new char[] {});
        UtcOffset start = new UtcOffset(0, 0, IntParser.parseInt(time[0]));
        UtcOffset stop = new UtcOffset(0, 0, IntParser.parseInt(time[1]));
        TimeDescription2 td = new TimeDescription2(start, stop);
        for (int i = 2; i < ByteArrays.length(time); i++) {
            String rt = time[i];
            td.addRepeatTime(new UtcOffset(0, 0, IntParser.parseInt(rt)));
        }
        return td;
    }
    
    /**
     * Uses UtcOffset's equals, removes only the first matching entry, and returns whether one was
     * found.
     */
    public boolean removeRepeatTime(UtcOffset repeatTime) {
        return repeatTimes.remove(repeatTime);
    }
    
    public TimeDescription2(UtcOffset start, UtcOffset stop
    ) {
        // Starts with no repeat times, because the main constructor treats a null array as none.
        this(start, stop, null);
    }
    
    public TimeDescription2(UtcOffset start, UtcOffset stop,
        UtcOffset[] repeatTimes
    ) {
        this.setStart(start);
        this.setStop(stop);
        // A null array leaves the repeat list empty.
        if (repeatTimes != null) {
            ListUtils.addAll(this.repeatTimes, repeatTimes);
        }
    }

    private void setStop(UtcOffset stop) {
        this.stop = stop;
    }

    private void setStart(UtcOffset start) {
        this.start = start;
    }

    /**
     * @return Time Description.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        TextUtil.append(sb,
            ""
        );
        // The output has no line prefix, while parse expects a two-character prefix before these
        // values.
        TextUtil.append(sb, 
            Integers.format((int)this.getStart().getOffset())
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            Integers.format((int)this.getStop().getOffset())
        );
        // Repeat times follow the stop value in insertion order, each preceded by a space.
        UtcOffset[] times = this.getRepeatTimes();
        for (UtcOffset t : times) {
            TextUtil.append(sb,
                " "
            );
            TextUtil.append(sb,
                Integers.format((int)t.getOffset())
            );
        }
        return sb.toString();
    }
}
