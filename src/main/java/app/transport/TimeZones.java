/*
 * Holds an ordered list of time zone adjustments. parse drops the two-character prefix, splits the
 * rest into tokens and reads them in pairs, each pair becoming one TimeZoneAdjustment. toString
 * prints every adjustment separated by single spaces.
 */
package app.transport;

import app.network.ByteArrays;
import app.network.ArrayUtils;
import app.network.ListUtils;
import app.network.StringUtils;
import app.network.TextUtil;
import java.util.ArrayList;

public class TimeZones {
    private ArrayList zones = new ArrayList();

    public void addZone(TimeZoneAdjustment zone) {
        this.zones.add(zone);
    }

    public TimeZoneAdjustment[] getZones() {
        TimeZoneAdjustment[] _return = (TimeZoneAdjustment[])this.zones.toArray(new TimeZoneAdjustment[0]);
        return _return;
    }

    public static TimeZones  parse(String s) throws Exception {
        String[] tokens = StringUtils.split(s.substring(2), new char[]{});
        // The first pair is parsed on its own because the constructor needs an array. The loop
        // then adds the remaining pairs, starting at token 2.
        TimeZoneAdjustment[] zones = new TimeZoneAdjustment[1];
        zones[0] = TimeZoneAdjustment.parse(StringUtils.join(" ", ArrayUtils.copyRange(tokens, 0, 2)));
        TimeZones _return = new TimeZones(zones);
        // Example: with four tokens, the loop runs once with i = 2 and adds a second adjustment
        // after the one built from tokens 0 and 1.
        for (int i = 2; i < ByteArrays.length(tokens); i += 2) {
            _return.addZone(TimeZoneAdjustment.parse(StringUtils.join(" ", ArrayUtils.copyRange(tokens,i, 2))));
        }
        return _return;
    }

    /**
     * Removes the first equal adjustment. TimeZoneAdjustment does not override equals, so only the
     * same object matches.
     */
    public boolean removeZone(TimeZoneAdjustment zone) {
        return this.zones.remove(zone);
    }

    public TimeZones(TimeZoneAdjustment[] zones) throws Exception {
        if (zones == null) {
            throw new Exception("timeZones cannot be null.");
        }

        ListUtils.addAll(this.zones, zones);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        TextUtil.append(sb, "");
        for (TimeZoneAdjustment value : this.getZones()) {
            TextUtil.append(sb, " ");
            TextUtil.append(sb, value.toString());
        }
        // trim removes the leading space added before the first adjustment.
        return sb.toString().trim();
    }
}
