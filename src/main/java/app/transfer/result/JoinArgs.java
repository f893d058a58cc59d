package app.transfer.result;

/**
 * Args of ChatHelper.join: the channel, the user it joins as and the callbacks. Success gets a
 * JoinSuccessArgs, failure a JoinFailureArgs, completion a JoinSuccessArgs or JoinFailureArgs source,
 * receive a JoinReceiveArgs, user and client joins and leaves the UserJoinArgs, ClientJoinArgs,
 * UserLeaveArgs and ClientLeaveArgs.
 */
public class JoinArgs extends TagListing
{
    public JoinArgs(String channel, String userId, String userNickname) throws Exception
    {
        super(channel);
        super.setLabel(userId);
        super.setDescription(userNickname);
    }

    public String getChannel() { return super.getTagText(); }

    public String[] getChannels() { return super.getTags(); }

    public String getUserId() { return super.getLabel(); }

    public String getUserNickname() { return super.getDescription(); }
}
