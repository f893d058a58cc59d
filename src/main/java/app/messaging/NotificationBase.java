/*
 * Holds the notifications to send as one array, which is stored and returned as is, with no copy
 * or checks.
 */
package app.messaging;

/** Before-request args of a notification send. */
public abstract class NotificationBase extends CheckedConnection
{
    private Notification[] notifications;

    public Notification[] getNotifications()
    {
        return notifications;
    }

    public void setNotifications(Notification[] value)
    {
        notifications = value;
    }
}
