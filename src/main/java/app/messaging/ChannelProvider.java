/*
 * Function delegate that maps a channel name to a CallbackSubscription through
 * ProviderRegistry.createChannel.
 */
package app.messaging;

import app.network.FunctionDelegate;

final class ChannelProvider extends FunctionDelegate {
    @Override
    public Object apply(Object obj) {
        // A non-String argument fails here with a ClassCastException.
        return getChannel((String) obj);
    }

    public CallbackSubscription getChannel(String channelName) {
        CallbackSubscription subscription = null;
        try {
            // An exception from construction is swallowed, and null is returned;
            // ProviderRegistry.getChannel then builds the subscription itself.
            subscription = ProviderRegistry.createChannel(channelName);
        } catch (Exception e) {
        }
        return subscription;
    }
}
