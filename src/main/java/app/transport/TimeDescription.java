/*
 * Groups one timing line with any number of repeat-time lines. parse splits the text into lines
 * and collects every later line that starts with 'r', ignoring other lines. If the first line is
 * not a 't' line, parse returns null instead of throwing. toString writes the timing and then each
 * repeat time, each followed by a newline.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.StringUtils;
import app.network.TextUtil;
import java.util.ArrayList;

public class TimeDescription {
    private TimeRange timing;

    public TimeRange getTiming() {
        return this.timing;
    }

    private void setTiming(TimeRange value) {
        this.timing = value;
    }

    /**
     * Kept in insertion order. removeRepeatTime drops the first equal element and reports whether
     * any element matched.
     */
    private ArrayList repeatTimes = new ArrayList();

    public void addRepeatTime(RepeatTime zone) {
        this.repeatTimes.add(zone);
    }

    public RepeatTime[] getRepeatTimes() {
        RepeatTime[] _return = (RepeatTime[])this.repeatTimes.toArray(new RepeatTime[0]);
        return _return;
    }

    // The first line must be the "t" line; following "r" lines are repeat times.
    public static TimeDescription  parse(String s) throws Exception {
        TimeDescription _return = null;
        String[] lines = LineSplitter.splitLines(s);
        // An empty first line makes charAt(0) throw. An empty line later in the text does the same
        // inside the loop.
        if (lines[0].charAt(0) == 't') {
            _return = new TimeDescription(TimeRange.parse(lines[0]));
            for (int i = 1; i < ByteArrays.length(lines); ++i) {
                String line = lines[i];
                if (line.charAt(0) == 'r') {
                    _return.addRepeatTime(RepeatTime.parse(line));
                }
            }
        }
        return _return;
    }

    public boolean removeRepeatTime(RepeatTime zone) {
        return this.repeatTimes.remove(zone);
    }

    /**
     * Throws on a null timing, so toString can call getTiming().toString() without a null check.
     */
    public TimeDescription(TimeRange timing) throws Exception {
        if (timing == null) {
            throw new Exception("timing cannot be null.");
        }

        this.setTiming(timing);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, StringUtils.withSuffix(this.getTiming().toString(), "\n"));
        for (RepeatTime value : this.getRepeatTimes()) {
            TextUtil.append(sb, StringUtils.withSuffix(value.toString(), "\n"));
        }
        return sb.toString();
    }
}
