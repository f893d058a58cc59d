package welbevia.conference;

import app.messaging.Resource;

/**
 * Passed to the join success callback.
 */
public class JoinSuccessEvent extends Resource {
    public String channel;
    public boolean reconnect;
    public boolean resubscribe;
}
