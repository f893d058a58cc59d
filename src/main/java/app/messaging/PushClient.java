package app.messaging;

import app.network.ByteArrays;
import app.network.BuildInfo;
import app.network.CompositeHandler;
import app.network.Holder;
import app.network.MapUtil;
import app.network.NodeUtils;
import app.network.NullableBoolean;
import app.network.StringUtils;
import app.network.UrlUtil;
import app.network.Uuid;
import java.util.HashMap;

/**
 * Sends notifications and publishes channel messages. Static before and after handlers run around
 * every request, and they are shared by all instances.
 */
public class PushClient extends ClientBase {

    /**
    Sends a notification with binary data.
    @param clientId The target client.
    @param binData The data to send.
    @return The server response, or null.

    */
    public Notification sendNotification(Uuid clientId, byte[] binData)
            throws Exception {
        return sendNotification(new Notification(clientId, binData));
    }

    /**
    Sends a notification with string data and a tag.
    @param clientId The target client.
    @param strData The data to send.
    @param tag The tag of the notification.
    @return The server response, or null.

    */
    public Notification sendNotification(Uuid clientId, String strData,
            String tag) throws Exception {
        return sendNotification(new Notification(clientId, strData, tag));
    }

    /**
    Sends a notification with string data.
    @param clientId The target client.
    @param strData The data to send.
    @return The server response, or null.

    */
    public Notification sendNotification(Uuid clientId, String strData)
            throws Exception {
        return sendNotification(new Notification(clientId, strData));
    }

    /**
    Sends a notification and returns the server response.
    @param notification The notification to send.
    @return The first server response, or null if there is none.

    */
    public Notification sendNotification(Notification notification)
            throws Exception {
        Notification[] notifications1 =
                sendNotifications(new Notification[] { notification });
        // Null when a before-handler cancelled the request or the server returned no responses.
        // Otherwise this is the first response.
        return (notifications1 != null && ByteArrays.length(notifications1) != 0) ? notifications1[0] : null;
    }

    /**
    Sends a notification with binary data and a tag.
    @param clientId The target client.
    @param binData The data to send.
    @param tag The tag of the notification.
    @return The server response, or null.

    */
    public Notification sendNotification(Uuid clientId, byte[] binData,
            String tag) throws Exception {
        return sendNotification(new Notification(clientId, binData, tag));
    }

    /**
    Sends a group of notifications in one request and returns the server responses.
    The notifications must be non-null and non-empty.
    @param notifications The notifications to send.
    @return The server responses, or null if the request was cancelled.

    */
    public Notification[] sendNotifications(Notification[] notifications)
            throws Exception {
        // Null or empty input is rejected here, before any handler runs or any request is built.
        if (notifications == null || ByteArrays.length(notifications) == 0)
            throw new Exception("notifications cannot be null/empty.");
        return sendNotificationsInternal(notifications);
    }

    /**
    Publishes a string as a message to a channel.
    @param channelName The channel for data publication.
    @param strData Data to publish to the channel.
    @return The server response, or null.

    */
    public ChannelMessage publish(String channelName, String strData) throws Exception {
        return publish(new ChannelMessage(channelName, strData));
    }

    /**
    Publishes a string as a message to a channel.
    @param channelName The channel for data publication.
    @param strData Data to publish to the channel.
    @param tag The tag of the message.
    @return The server response, or null.

    */
    public ChannelMessage publish(String channelName, String strData, String tag)
            throws Exception {
        return publish(new ChannelMessage(channelName, strData, tag));
    }

    /**
    Publishes a binary array as a message to a channel.
    @param channelName The channel for data publication.
    @param binData Data to publish to the channel.
    @return The server response, or null.

    */
    public ChannelMessage publish(String channelName, byte[] binData) throws Exception {
        return publish(new ChannelMessage(channelName, binData));
    }

    /**
    Publishes a message and returns the server response.
    @param message The message to publish.
    @return The first server response, or null if there is none.

    */
    public ChannelMessage publish(ChannelMessage message) throws Exception {
        ChannelMessage[] result1 = publish(new ChannelMessage[] { message });
        // Null when a before-handler cancelled the publication or no responses came back.
        // Otherwise this is the first response.
        return (result1 != null && ByteArrays.length(result1) != 0) ? result1[0] : null;
    }

    /**
    Publishes a binary array as a message to a channel.
    @param channelName The channel for data publication.
    @param binData Data to publish to the channel.
    @param tag The tag of the message.
    @return The server response, or null.

    */
    public ChannelMessage publish(String channelName, byte[] binData, String tag)
            throws Exception {
        return publish(new ChannelMessage(channelName, binData, tag));
    }

    /**
    Publishes one or several messages in one request and returns the server responses.
    The messages must be non-null and non-empty.
    @param messages The messages to publish.
    @return The server responses, or null if the request was cancelled.

    */
    public ChannelMessage[] publish(ChannelMessage[] messages)
            throws Exception {
        // Null or empty input is rejected here, before any handler runs or any request is built.
        if (messages == null || ByteArrays.length(messages) == 0)
            throw new Exception("publications cannot be null/empty.");
        return publishInternal(messages);
    }

    public PushClient(String baseUrl) throws Exception {
        super (baseUrl);
    }

    /**
     * The handler chains are static, so adding or removing a handler affects every PushClient
     * instance at once.
     */
    private static CompositeHandler notificationHandler;
    private static CompositeHandler notificationResponseHandler;
    private static CompositeHandler publicationHandler;
    private static CompositeHandler publicationResponseHandler;
    /**
     * Maps a channel URL to that URL with its query parameters added. It is read and written only
     * under cacheLock, and only for High priority.
     */
    private static HashMap cookieCache = new HashMap();
    private static Object cacheLock = new Object();
    
    /**
    Adds a handler that is invoked before notifications are sent.
    @param notificationSending The handler to add.

    */
    public static void addNotificationHandler(
            CompositeHandler notificationSending) {
        // The field is reassigned to the result of merge, so later requests use the combined
        // chain.
        notificationHandler = (CompositeHandler) NodeUtils.merge(notificationHandler, notificationSending);
    }

    /**
    Adds a handler that is invoked after a response to sent notifications has been received.
    @param notificationResponse The handler to add.

    */
    public static void addNotificationResponseHandler(
            CompositeHandler notificationResponse) {
        notificationResponseHandler = (CompositeHandler) NodeUtils.merge(notificationResponseHandler,
                notificationResponse);
    }

    /**
    Adds a handler that is invoked before messages are published.
    @param dataPublishing The handler to add.

    */
    public static void addPublicationHandler(CompositeHandler dataPublishing) {
        publicationHandler = (CompositeHandler) NodeUtils.merge(publicationHandler, dataPublishing);
    }

    /**
    Adds a handler that is invoked after a response to published messages has been received.
    @param dataPublishingResponse The handler to add.

    */
    public static void addPublicationResponseHandler(
            CompositeHandler dataPublishingResponse) {
        publicationResponseHandler = (CompositeHandler) NodeUtils.merge(publicationResponseHandler,
                dataPublishingResponse);
    }

    /**
     * The state is set even when no handler is registered, so the event always refers to this
     * client.
     */
    private void invokeHandler(CompositeHandler handler,
            ConnectionBase connectingEvent) {
        connectingEvent.setState(this);
        if (handler != null) {
            handler.handle(this, connectingEvent);
        }
    }

    /**
     * Returns true when no handler cancelled the event. The caller skips the request when this
     * returns false.
     */
    private boolean invokeHandlerChecked(CompositeHandler handler,
            CheckedConnection checkedEvent) {
        invokeHandler(handler, checkedEvent);
        return !checkedEvent.isCancelled();
    }

    /**
     * The request exception is copied onto the response event before handlers run, so response
     * handlers also see failures.
     */
    private void dispatchResponse(CompositeHandler handler,
            ConnectionResponse response, ResultHolder result) {
        response.setException(result.getException());
        invokeHandler(handler, response);
    }

    /**
    Removes a handler that is invoked before notifications are sent.
    @param notificationSending The handler to remove.

    */
    public static void removeNotificationHandler(
            CompositeHandler notificationSending) {
        // The field is reassigned to the result of split, so later requests use the reduced chain.
        notificationHandler = (CompositeHandler) NodeUtils.split(notificationHandler, notificationSending);
    }

    /**
    Removes a handler that is invoked after a response to sent notifications has been received.
    @param notificationResponse The handler to remove.

    */
    public static void removeNotificationResponseHandler(
            CompositeHandler notificationResponse) {
        notificationResponseHandler = (CompositeHandler) NodeUtils.split(notificationResponseHandler,
                notificationResponse);
    }

    /**
    Removes a handler that is invoked before messages are published.
    @param dataPublishing The handler to remove.

    */
    public static void removePublicationHandler(
            CompositeHandler dataPublishing) {
        publicationHandler = (CompositeHandler) NodeUtils.split(publicationHandler, dataPublishing);
    }

    /**
    Removes a handler that is invoked after a response to published messages has been received.
    @param dataPublishingResponse The handler to remove.

    */
    public static void removePublicationResponseHandler(
            CompositeHandler dataPublishingResponse) {
        publicationResponseHandler = (CompositeHandler) NodeUtils.split(publicationResponseHandler,
                dataPublishingResponse);
    }

    private ResultHolder executeRequest(Message[] content,
            String channel) throws Exception {
        String frameUrl = resolveFrameUrl(channel);
        String url = resolveFrameUrl(channel);

        // Messages are marked as binary data only while this client is enabled. Otherwise the mark
        // is left untouched.
        for (Message message : content) {
            if (isEnabled()) {
                message.setDataBinary(new NullableBoolean(isEnabled()));
            }
        }

        TransferRequest request = new TransferRequest(getHeaders());
        request.setMessages(content);
        request.setSendCallback(new StatusListener(this, this));
        request.setReceiveCallback(new ErrorListener(this, this));
        request.setErrorCallback(new SendResponseListener(this, this));
        request.setCompleteCallback(new PublishResponseListener(this, this));
        request.setState(getState());
        request.setUrl(url);
        request.put("frameUrl", frameUrl);

        // The transfer is closed right after the single call. A failure while closing cannot
        // replace the response.
        MessageTransfer transfer = ProviderRegistry.getCache();

        TransferResponse mappedResponse = transfer.transfer(request);

        try {
            transfer.close();
        }
        catch (Exception e) {
            // failures while closing the transfer are ignored
        }

        // Always returns a holder with either an exception or a non-empty message array. A
        // response with no exception and no messages becomes an "Invalid response" exception.
        ResultHolder result = null;
        if (mappedResponse.getException() != null) {
            result = new ResultHolder();
            result.setException(mappedResponse.getException());
        }
        else if (mappedResponse.getMessages() != null && ByteArrays.length(mappedResponse.getMessages()) != 0) {
            result = new ResultHolder();
            result.setMessages(mappedResponse.getMessages());
        }
        else {
            result = new ResultHolder();
            result.setException(new Exception(
                    "Invalid response received from server."));
        }

        return result;
    }

    /**
     * Builds the request URL for a channel, using the default URL when the channel is empty. It
     * adds "src" and "AspxAutoDetectCookieSupport=1" as parameters.
     */
    private String resolveFrameUrl(String channel) {
        if (StringUtils.isEmpty(channel)) {
            channel = getDefaultUrl();
        }

        boolean foundInCache = false;
        String cachedUrl = null;

        Priority priority = getPriority();
        // Only High priority looks in the per-channel cache. Other priorities rebuild the URL on
        // every call.
        if (priority == null ? priority == Priority.High : priority.equals(Priority.High)) {
            synchronized (cacheLock) {
                Holder cachedHolder = new Holder(null);
                foundInCache = MapUtil.getInto(cookieCache, channel, cachedHolder);
                cachedUrl = (String) cachedHolder.getValue();
            }
        }

        if (!foundInCache) {
            cachedUrl = UrlUtil.addParam(channel, "src", BuildInfo.getSource());

            final String AutoDetectCookieSupport = "AspxAutoDetectCookieSupport";

            cachedUrl = UrlUtil.addParam(cachedUrl, AutoDetectCookieSupport,
                    "1");

            // Only High priority stores the built URL, so other priorities never fill the cache.
            Priority currentPriority = getPriority();
            if (currentPriority == null ? currentPriority == Priority.High : currentPriority.equals(Priority.High)) {
                synchronized (cacheLock) {
                    MapUtil.asMap(cookieCache).put(channel, cachedUrl);
                }
            }
        }

        return cachedUrl;
    }

    /**
     * When a before-handler cancels, nothing is sent and null is returned. Otherwise the request
     * goes to the default URL, and response handlers get the request, the responses and any
     * exception.
     */
    private Notification[] sendNotificationsInternal(Notification[] notifications)
            throws Exception {
        NotificationRequest request = new NotificationRequest();

        request.setNotifications(notifications);

        Notification[] responses = null;

        if (invokeHandlerChecked(notificationHandler, request)) {
            Message[] content = Notification.toRecords(notifications);

            ResultHolder result = executeRequest(content, getDefaultUrl());

            responses = Notification.fromRecords(result.getMessages());

            NotificationResponse response = new NotificationResponse();

            response.setNotifications(notifications);
            response.setResponses(responses);

            dispatchResponse(notificationResponseHandler, response, result);

            // Thrown only after response handlers have seen the failure, so they run on both
            // success and failure.
            if (result.getException() != null) {
                throw result.getException();
            }
        }

        return responses;
    }

    /**
     * Same flow as sending notifications: the before-handler can cancel, response handlers always
     * run, then any exception is rethrown.
     */
    private ChannelMessage[] publishInternal(ChannelMessage[] messages)
            throws Exception {
        PublicationRequest request = new PublicationRequest();
        request.setPublications(messages);

        ChannelMessage[] responses = null;

        if (invokeHandlerChecked(publicationHandler, request)) {
            Message[] source = ChannelMessage.toRecords(messages);

            ResultHolder result = executeRequest(source, getDefaultUrl());

            responses = ChannelMessage.fromRecords(result.getMessages());

            PublicationResponse response = new PublicationResponse();
            response.setPublications(messages);
            response.setResponses(responses);

            dispatchResponse(publicationResponseHandler, response, result);

            if (result.getException() != null) {
                throw result.getException();
            }
        }

        return responses;
    }


}
