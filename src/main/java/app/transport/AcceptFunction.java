/*
 * Exposes acceptInternal to AIR. The first argument is parsed into an OfferMessage and handed to
 * the link, together with handlers that dispatch the second and third arguments as the success and
 * failure event names; result is never assigned, so AIR always gets null.
 */
package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * Accepts an offer; the second and third arguments name the success and failure events.
 */
class AcceptFunction implements FREFunction {
    final AdobeLinkContext owner;

    AcceptFunction(final AdobeLinkContext owner) {
        this.owner = owner;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        FREObject result = null;

        try {
            final OfferMessage value1 = OfferMessage.parse(args[0].getAsString());
            final String value2 = args[1].getAsString();
            final String value3 = args[2].getAsString();
            this.owner.link.acceptInternal(value1, new AcceptCompleteHandler(this, context, value2), new AcceptErrorHandler(this, context, value3));
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.acceptInternal.", cause);
        }

        return result;
    }
}
