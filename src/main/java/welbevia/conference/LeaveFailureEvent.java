package welbevia.conference;

import app.messaging.ServerException;

/**
 * Passed to the leave failed callback; a retry set on it is copied back to the unsubscription.
 */
public class LeaveFailureEvent extends ServerException {
    public String channel;
}
