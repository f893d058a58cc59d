package app.transport;

import app.network.Log2;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * AIR native extension entry point that creates the link context.
 */
public class AdobeLinkExtension implements FREExtension {
    @Override
    public void initialize() {
    }

    /**
     * Creates the context for the given context type.
     *
     * @param contextType The context type.
     * @return A new AdobeLinkContext for "AdobeLink", otherwise null.
     */
    @Override
    public FREContext createContext(final String contextType) {
        FREContext context = null;

        // Calls equals on contextType, so a null type throws. Any name other than "AdobeLink"
        // returns null.
        if (contextType.equals("AdobeLink")) {
            try {
                context = new AdobeLinkContext();
            } catch (final Exception cause) {
                // A failed construction is only logged, and null is returned.
                Log2.logFatal("Could not create Adobe link.", cause);
            }
        }

        return context;
    }

    @Override
    public void dispose() {
    }
}
