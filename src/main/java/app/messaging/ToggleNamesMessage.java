package app.messaging;

import app.network.JsonUtils;
import app.network.StringUtils;

/**
A server message for a list of channels that were enabled or disabled.
*/
public class ToggleNamesMessage extends ServerException {

    String[] names;

    private boolean enabled;

    public String describe() {
        return SpecUtils.describe(names);
    }

    public String[] getNames() {
        return SpecUtils.getNames(names);
    }

    /**
    Indicates if the channels have been enabled or disabled.
    */
    public boolean isEnabled() {
        return enabled;
    }

    /**
    The tag of the message; empty when none is set.
    */
    public String getTag() {
        // Returns the unquoted "fm.tag" attribute, or an empty string when that is null.
        return (JsonUtils.unquote(super.getAttribute("fm.tag")) != null) ? JsonUtils.unquote(super.getAttribute("fm.tag"))
                : StringUtils.EMPTY;
    }

    /**
     * Package-private: only code in this package sets whether the channels were enabled or
     * disabled.
     */
    void setEnabled(boolean value) {
        enabled = value;
    }
}
