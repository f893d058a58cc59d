/*
 * Exposes setCandidateMode to AIR. The first argument is read as an int, mapped to a PhaseMode
 * with fromValue and stored on the link, and the call returns null in every case.
 */
package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * Sets the link's candidate mode from an integer argument.
 */
class SetCandidateModeFunction implements FREFunction {
    final AdobeLinkContext owner;

    SetCandidateModeFunction(final AdobeLinkContext owner) {
        this.owner = owner;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        FREObject result = null;

        try {
            // An exception from reading the argument or from setting the mode is only logged and
            // does not reach AIR.
            this.owner.link.setCandidateModeValue(PhaseMode.fromValue(args[0].getAsInt()));
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.setCandidateMode.", cause);
        }

        return result;
    }
}
