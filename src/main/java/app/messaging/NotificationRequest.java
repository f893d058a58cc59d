package app.messaging;

/**
Event args passed to the handlers invoked before notifications are sent.
*/
public class NotificationRequest extends NotificationBase {
}
