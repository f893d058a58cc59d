package app.messaging;

/**
Event args for message publication requests.
*/
public class ChannelRequest extends RequestBase {
}
