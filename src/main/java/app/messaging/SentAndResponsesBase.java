package app.messaging;

/** After-response args of a notification send or a publication: what was sent and the replies. */
public abstract class SentAndResponsesBase extends ConnectionResponse
{
    private Notification2[] notifications;
    private Notification2[] notificationResponses;
    private ChannelMessage[] publications;
    private ChannelMessage[] publicationResponses;

    public Notification2[] getNotifications() { return notifications; }

    public void setNotifications(Notification2[] value) { notifications = value; }

    public Notification2[] getNotificationResponses() { return notificationResponses; }

    public void setResponses(Notification2[] value) { notificationResponses = value; }

    public ChannelMessage[] getPublications() { return publications; }

    public void setPublications(ChannelMessage[] value) { publications = value; }

    public ChannelMessage[] getPublicationResponses() { return publicationResponses; }

    public void setResponses(ChannelMessage[] value) { publicationResponses = value; }
}
