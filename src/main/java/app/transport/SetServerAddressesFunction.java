package app.transport;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * Sets the link's server addresses from an array argument.
 */
class SetServerAddressesFunction implements FREFunction {
    final AdobeLinkContext owner;

    SetServerAddressesFunction(final AdobeLinkContext owner) {
        this.owner = owner;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        FREObject result = null;

        try {
            // Written to the list that getEarlyServers reads, and Link resolves on initialize. The
            // cast throws ClassCastException if args[0] is not an FREArray. That is logged
            // like any other failure, and null is returned.
            this.owner.link.setEarlyServers(FreConversions.toStringArray((FREArray)args[0]));
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.setServerAddresses.", cause);
        }

        return result;
    }
}
