/*
 * Exposes setSuppressPrivateCandidates to AIR. The first argument is read as a boolean and passed
 * to the link's setSuppressLocalCandidates, so "private" here and "local" on the link name the
 * same setting; errors are logged and null is returned.
 */
package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * Sets whether the link suppresses private candidates.
 */
class SetSuppressPrivateCandidatesFunction implements FREFunction {
    final AdobeLinkContext owner;

    SetSuppressPrivateCandidatesFunction(final AdobeLinkContext owner) {
        this.owner = owner;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        FREObject result = null;

        try {
            this.owner.link.setSuppressLocalCandidates(args[0].getAsBool());
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.setSuppressPrivateCandidates.", cause);
        }

        return result;
    }
}
