package app.messaging;

/** A bind success under the names that ChatHelper uses. */
public class BindSuccessArgs extends PublishResult
{
    public Property[] getRecords() { return super.getItems(); }
}
