/*
 * Value delegate that builds a MessageTransfer through ProviderRegistry.createCache, and serves as
 * the default object provider.
 */
package app.messaging;

import app.network.ValueDelegate;

final class CacheProvider extends ValueDelegate {
    @Override
    public Object invoke() {
        return encode();
    }

    public MessageTransfer encode() {
        MessageTransfer transfer = null;
        // On failure transfer stays null, and ProviderRegistry.getCache then falls back to
        // createCache itself.
        try {
            transfer = ProviderRegistry.createCache();
        } catch (Exception e) {
        }
        return transfer;
    }
}
