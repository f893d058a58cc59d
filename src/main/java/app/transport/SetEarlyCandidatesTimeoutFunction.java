/*
 * Exposes setEarlyCandidatesTimeout to AIR. The first argument is read as an int and passed to the
 * link as it is, with no range check here; errors are logged and the call always returns null.
 */
package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * Sets the link's early candidates timeout.
 */
class SetEarlyCandidatesTimeoutFunction implements FREFunction {
    final AdobeLinkContext owner;

    SetEarlyCandidatesTimeoutFunction(final AdobeLinkContext owner) {
        this.owner = owner;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        FREObject result = null;

        try {
            this.owner.link.setEarlyCandidatesTimeout(args[0].getAsInt());
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.setEarlyCandidatesTimeout.", cause);
        }

        return result;
    }
}
