/*
 * Keeps four separate arrays, two for notifications and two for channel messages, each stored and
 * returned by reference with no copying or null checks.
 */
package app.messaging;

/** After-response args of a notification send or a publication: what was sent and the replies. */
public abstract class SentAndResponsesBase extends ConnectionResponse
{
    private Notification[] notifications;
    private Notification[] notificationResponses;
    private ChannelMessage[] publications;
    private ChannelMessage[] publicationResponses;

    public Notification[] getNotifications() { return notifications; }

    public void setNotifications(Notification[] value) { notifications = value; }

    public Notification[] getNotificationResponses() { return notificationResponses; }

    /**
     * setResponses is overloaded, so the static type of the array passed in decides which response
     * field is written; the getters keep distinct names per type.
     */
    public void setResponses(Notification[] value) { notificationResponses = value; }

    public ChannelMessage[] getPublications() { return publications; }

    public void setPublications(ChannelMessage[] value) { publications = value; }

    public ChannelMessage[] getPublicationResponses() { return publicationResponses; }

    public void setResponses(ChannelMessage[] value) { publicationResponses = value; }
}
