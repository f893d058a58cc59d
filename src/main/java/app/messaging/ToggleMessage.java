package app.messaging;

/**
Event args for requests that enable or disable.
*/
public class ToggleMessage extends RequestBase {

    private boolean enabled;

    /**
    Indicates if the request is going to enable or disable.
    */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Package-private: only code in this package decides the mode.
     */
    void setEnabled(boolean value) {
        enabled = value;
    }
}
