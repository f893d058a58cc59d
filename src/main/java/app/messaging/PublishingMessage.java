package app.messaging;

import app.network.Uuid;

/**
A received message with the name of its channel.
*/
public class PublishingMessage extends EncodedPayload {

    String name;

    /**
    The name of the channel.
    */
    public String getName() {
        return name;
    }

    /**
    The publishing details read from the "fm.publishing" attribute.
    */
    public PublishingClient getPublishing() {
        // The attribute is parsed again on every call, and nothing is cached.
        return PublishingClient.parse(super.getAttribute("fm.publishing"));
    }

    /**
    Indicates if the message was published by the owner of the current session.
    */
    public boolean isSelfPublished() {
        if (getPublishing() == null) {
            return false;
        }
        Uuid owner = getPublishing().getOptions().getValue();

        // True only when there are publishing details and a session, the options are enabled, and
        // the owners match. Two null owners count as a match.
        return getPublishing() != null && super.getSession() != null && getPublishing().getOptions().hasValue() &&
                ((owner == null) ? (owner == super.getSession().getOwner())
                        : owner.equals(super.getSession().getOwner()));
    }

    public PublishingMessage(String name, String payload, byte[] data,
            TransportType type, int retryCount) {
        super(payload, data, type, retryCount);

        this.name = name;
    }
}
