package app.transfer.result;

import app.messaging.Resource;

/** Args of ChatHelper's leave completion, after success or failure. */
public class LeaveCompleteArgs extends Resource
{
}
