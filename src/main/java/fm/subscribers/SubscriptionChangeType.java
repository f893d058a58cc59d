/*
 * The two kinds of subscriber change, each with an int code; fromCode maps a code back through a
 * table built once when the enum is initialized.
 */
package fm.subscribers;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SubscriptionChangeType {
    Subscribe(1),
    Unsubscribe(2);

    private SubscriptionChangeType(int value) {
        code = value;
    }

    public int getCode() {
        return code;
    }

    /**
     * Unknown codes give null, since HashMap.get finds no key: fromCode(2) is Unsubscribe, and
     * fromCode(3) is null.
     */
    public static SubscriptionChangeType fromCode(int value) {
        return (SubscriptionChangeType) BY_CODE.get(value);
    }

    private static final Map BY_CODE;

    static {
        BY_CODE = new HashMap();
        for (SubscriptionChangeType type : EnumSet.allOf(SubscriptionChangeType.class)) {
            SubscriptionChangeType.BY_CODE.put(type.getCode(), type);
        }
    }

    private final int code;
}
