/*
 * Event carrying a payload, plus a check of whether its notifying block names the attached client.
 */
package app.messaging;

import app.network.Uuid;

public class ChannelEvent extends EncodedPayload {
    public ChannelEvent(String dataJson, byte[] dataBytes, TransportType type, int retryCount) {
        super(dataJson, dataBytes, type, retryCount);
    }

    public PropertyMap getNotifying() {
        // Parses the fm.notifying extension again on every call; returns whatever fromJson yields,
        // including null.
        return PropertyMap.fromJson(super.getExtensionValueJson("fm.notifying"));
    }

    public boolean matchesChannel() {
        Uuid value = getNotifying() == null ? null : getNotifying().getHeader().getValue();
        // True only when the notifying block parses, a client is attached, the header holds a
        // value and that value equals the client's id.
        return getNotifying() != null && super.getClient() != null && getNotifying().getHeader().hasValue() && (value == null ? value == super.getClient().getClientId() : value.equals(super.getClient().getClientId()));
    }
}
