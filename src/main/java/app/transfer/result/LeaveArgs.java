package app.transfer.result;

/** Args of ChatHelper.leave: the channel and the success, failure and completion callbacks. */
public class LeaveArgs extends TaggedEntity
{
    public LeaveArgs(String channel) throws Exception
    {
        super(channel);
    }

    public String getChannel() { return super.getTagString(); }

    public String[] getChannels() { return super.getTags(); }
}
