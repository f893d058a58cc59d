/*
 * Exposes setRelayUsername to AIR. The first argument is converted with FreConversions.getString
 * and passed to the link; any exception is logged, and null is returned either way.
 */
package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * Sets the link's relay username.
 */
class SetRelayUsernameFunction implements FREFunction {
    final AdobeLinkContext owner;

    SetRelayUsernameFunction(final AdobeLinkContext owner) {
        this.owner = owner;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        FREObject result = null;

        try {
            this.owner.link.setRelayUsername(FreConversions.getString(args[0]));
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.setRelayUsername.", cause);
        }

        return result;
    }
}
