/*
 * Exposes setRtpPortMax to AIR. The first argument is read as an int and set as the link's maximum
 * RTP port; it is not checked against the minimum here, and null is always returned.
 */
package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * Sets the link's maximum RTP port.
 */
class SetRtpPortMaxFunction implements FREFunction {
    final AdobeLinkContext owner;

    SetRtpPortMaxFunction(final AdobeLinkContext owner) {
        this.owner = owner;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        FREObject result = null;

        try {
            this.owner.link.setRtpPortMax(args[0].getAsInt());
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.setRtpPortMax.", cause);
        }

        return result;
    }
}
