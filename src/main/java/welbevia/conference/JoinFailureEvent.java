package welbevia.conference;

import app.messaging.ServerException;

/**
 * Passed to the join failed callback; a retry set on it is copied back to the subscription.
 */
public class JoinFailureEvent extends ServerException {
    public String channel;
    public boolean resubscribe;
}
