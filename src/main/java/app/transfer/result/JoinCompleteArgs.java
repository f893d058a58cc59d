package app.transfer.result;

import app.messaging.Resource;

/** Args of ChatHelper's join completion, after success or failure. */
public class JoinCompleteArgs extends Resource
{
    boolean rejoin;

    /** Whether the join was a retry. */
    public boolean isRejoin()
    {
        return rejoin;
    }
}
