package app.transport;

import app.network.Integers;
import app.network.ListUtils;
import app.network.TextUtil;
import app.network.StringUtils;
import app.network.RepeatTime;
import app.network.IntParser;
import app.network.ByteArrays;
import java.util.ArrayList;

public class TimeDescription2 {
    private RepeatTime stop;
    private RepeatTime start;
    private ArrayList repeatTimes = new ArrayList();
    
    public void addRepeatTime(RepeatTime repeatTime) {
        repeatTimes.add(repeatTime);
    }

    /**
     * @return stop
     */
    public RepeatTime getStop() {
        return this.stop;
    }

    /**
     * @return repeatTimes
     */
    public RepeatTime[] getRepeatTimes() {
        return (RepeatTime[])repeatTimes
            .toArray(new RepeatTime[0]);
    }

    /**
     * @return start
     */
    public RepeatTime getStart() {
        return this.start;
    }

    /**
     * @return TimeDescription2
     */
    public static TimeDescription2 parse(String value) {
        String[] time = StringUtils.split(value.substring(2), new char[] {});
        RepeatTime start = new RepeatTime(0, 0, IntParser.parseInt(time[0]));
        RepeatTime stop = new RepeatTime(0, 0, IntParser.parseInt(time[1]));
        TimeDescription2 td = new TimeDescription2(start, stop);
        for (int i = 2; i < ByteArrays.length(time); i++) {
            String rt = time[i];
            td.addRepeatTime(new RepeatTime(0, 0, IntParser.parseInt(rt)));
        }
        return td;
    }
    
    public boolean removeRepeatTime(RepeatTime repeatTime) {
        return repeatTimes.remove(repeatTime);
    }
    
    public TimeDescription2(RepeatTime start, RepeatTime stop
    ) {
        this(start, stop, null);
    }
    
    public TimeDescription2(RepeatTime start, RepeatTime stop,
        RepeatTime[] repeatTimes
    ) {
        this.setStart(start);
        this.setStop(stop);
        if (repeatTimes != null) {
            ListUtils.addAll(this.repeatTimes, repeatTimes);
        }
    }

    private void setStop(RepeatTime stop) {
        this.stop = stop;
    }

    private void setStart(RepeatTime start) {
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
        TextUtil.append(sb, 
            Integers.format((int)this.getStart().getValue())
        );
        TextUtil.append(sb, 
            " "
        );
        TextUtil.append(sb, 
            Integers.format((int)this.getStop().getValue())
        );
        RepeatTime[] times = this.getRepeatTimes();
        for (RepeatTime t : times) {
            TextUtil.append(sb,
                " "
            );
            TextUtil.append(sb,
                Integers.format((int)t.getValue())
            );
        }
        return sb.toString();
    }
}
