package welbevia.conference;

import app.messaging.Resource;

/**
 * Passed to the leave complete callback, after success or failure.
 */
public class LeaveCompleteEvent extends Resource {
}
