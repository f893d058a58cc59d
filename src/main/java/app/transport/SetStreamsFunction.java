/*
 * Exposes setStreams to AIR. The first argument, a string, is parsed by MediaStream.parseStreams
 * and the result is given to the link. If parsing throws, setStreams is never reached, so the
 * link's streams stay as they were and the error is only logged.
 */
package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

/**
 * Sets the link's streams from a string argument.
 */
class SetStreamsFunction implements FREFunction {
    final AdobeLinkContext owner;

    SetStreamsFunction(final AdobeLinkContext owner) {
        this.owner = owner;
    }

    @Override
    public FREObject call(final FREContext context, final FREObject[] args) {
        FREObject result = null;

        try {
            this.owner.link.setStreams(MediaStream.parseStreams(args[0].getAsString()));
        } catch (final Exception cause) {
            Log2.logFatal("Could not call Link.setStreams.", cause);
        }

        return result;
    }
}
