package welbevia.conference;

import app.messaging.Resource;

/**
 * Passed to the leave success callback.
 */
public class LeaveSuccessEvent extends Resource {
    public String channel;
}
