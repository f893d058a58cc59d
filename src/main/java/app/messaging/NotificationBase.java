package app.messaging;

/** Before-request args of a notification send. */
public abstract class NotificationBase extends CheckedConnection
{
    private Notification2[] notifications;

    public Notification2[] getNotifications()
    {
        return notifications;
    }

    public void setNotifications(Notification2[] value)
    {
        notifications = value;
    }
}
