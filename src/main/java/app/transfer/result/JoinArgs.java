package app.transfer.result;

import app.network.Callback2;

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

    public Callback2 getOnComplete() { return super.getOnLoad(); }

    public void setOnComplete(Callback2 value) { super.setOnLoad(value); }

    public Callback2 getOnReceive() { return super.getOnUpdate(); }

    public void setOnReceive(Callback2 value) { super.setOnUpdate(value); }

    public Callback2 getOnUserJoin() { return super.getOnSave(); }

    public void setOnUserJoin(Callback2 value) { super.setOnSave(value); }

    public Callback2 getOnUserLeave() { return super.getOnDelete(); }

    public void setOnUserLeave(Callback2 value) { super.setOnDelete(value); }

    public Callback2 getOnClientJoin() { return super.getOnChange(); }

    public void setOnClientJoin(Callback2 value) { super.setOnChange(value); }

    public Callback2 getOnClientLeave() { return super.getOnError(); }

    public void setOnClientLeave(Callback2 value) { super.setOnError(value); }
}
