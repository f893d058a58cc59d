/*
 * Global registry that hands out MessageTransfer and CallbackSubscription instances through
 * replaceable static providers. The get methods install a default provider when none is set, call
 * it, and fall back to direct construction when it returns null. The provider fields are static,
 * so a setter replaces the provider for all callers in the process.
 */
package app.messaging;

import app.network.FunctionDelegate;
import app.network.ValueDelegate;

public class ProviderRegistry {
    private static ValueDelegate objectProvider;
    private static FunctionDelegate stringProvider;

    /**
     * Direct construction used both by the default CacheProvider and as the fallback in getCache.
     */
    static MessageTransfer createCache() {
        return new DefaultMessageTransfer();
    }

    static CallbackSubscription createChannel(String str) {
        return new CallbackSubscription(str);
    }

    public static ValueDelegate getObjectProvider() {
        return objectProvider;
    }

    public static FunctionDelegate getStringProvider() {
        return stringProvider;
    }

    /**
     * The first call installs CacheProvider when no provider has been set. A provider that returns
     * null still yields a fresh DefaultMessageTransfer.
     */
    public static MessageTransfer getCache() {
        MessageTransfer result;
        if (getObjectProvider() == null) {
            setObjectProvider(new CacheProvider());
        }
        // A custom provider must return a MessageTransfer or null; any other type fails this cast.
        MessageTransfer provided = (MessageTransfer) getObjectProvider().invoke();
        if (provided == null) {
            result = createCache();
        } else {
            result = provided;
        }
        return result;
    }

    /**
     * Installs ChannelProvider on first use, then applies it to the name. A null result falls back
     * to createChannel with the same name.
     */
    public static CallbackSubscription getChannel(String channelName) {
        CallbackSubscription result;
        if (getStringProvider() == null) {
            setStringProvider(new ChannelProvider());
        }
        CallbackSubscription provided = (CallbackSubscription) getStringProvider().apply(channelName);
        if (provided == null) {
            result = createChannel(channelName);
        } else {
            result = provided;
        }
        return result;
    }

    /**
     * Setting null makes the next getCache reinstall the default CacheProvider.
     */
    public static void setObjectProvider(ValueDelegate encodingFormat) {
        objectProvider = encodingFormat;
    }

    public static void setStringProvider(FunctionDelegate secondaryEndpoint) {
        stringProvider = secondaryEndpoint;
    }
}
