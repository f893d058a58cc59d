package app.transfer.result;

import app.network.Callback2;

/** Args of ChatHelper.leave: the channel and the success, failure and completion callbacks. */
public class LeaveArgs extends TaggedEntity
{
    public LeaveArgs(String channel) throws Exception
    {
        super(channel);
    }

    public String getChannel() { return super.getTagString(); }

    public String[] getChannels() { return super.getTags(); }

    public Callback2 getOnSuccess() { return super.getOnLoad(); }

    public void setOnSuccess(Callback2 value) { super.setOnLoad(value); }

    public Callback2 getOnFailure() { return super.getOnSave(); }

    public void setOnFailure(Callback2 value) { super.setOnSave(value); }

    public Callback2 getOnComplete() { return super.getOnDelete(); }

    public void setOnComplete(Callback2 value) { super.setOnDelete(value); }
}
