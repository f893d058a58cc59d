package app.transport;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * IP address versions.
 */
enum IpVersion {
    /**
     * Unknown version.
     */
    Unknown(1),
    /** IP version 4. */
    IPv4(4),
    /** IP version 6. */
    IPv6(6);

    /**
     * The integer value of this version.
     */
    private final int value;
    private static final Map valueMap = new HashMap();

    /**
     * Maps each integer value to its version.
     */
    static {
        for (final IpVersion version : EnumSet.allOf(IpVersion.class)) {
            // Values must stay distinct. With a duplicate, the later constant would replace the
            // earlier one in the map.
            valueMap.put(version.getValue(), version);
        }
    }

    IpVersion(final int obj) {
        this.value = obj;
    }

    /**
     * Gets the integer value of this version.
     */
    public int getValue() {
        return value;
    }

    /**
     * Gets the version for an integer value.
     * @param value The integer value.
     * @return The IpVersion value or null if the value wasn't found.
     */
    public static IpVersion fromValue(final int value) {
        // Returns null for any value other than 1, 4 or 6. Unknown maps from 1, not 0.
        return (IpVersion)valueMap.get(value);
    }
}
