package welbevia.conference;

import app.messaging.Resource;

/**
 * Passed to the join complete callback, after success or failure.
 */
public class JoinCompleteEvent extends Resource {
    public boolean resubscribe;
}
