package app.messaging;

/** An unbind success under the names that ChatHelper uses. */
public class UnbindSuccessArgs extends PublishResult
{
    public Property[] getRecords() { return super.getItems(); }
}
