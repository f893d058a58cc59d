package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

// Sets whether public candidates are suppressed.
class SuppressPublicCandidatesFunction implements FREFunction {
    // Associated link context;
    final AdobeLinkContext link;

    // Initializes this instance.
    SuppressPublicCandidatesFunction(AdobeLinkContext owner) {
        link = owner;
    }

    // Invokes the function.
    // context: The function context.
    // args: The function arguments.
    // Return value: The function return value.
    public FREObject call(
        FREContext context,
        FREObject[] args

        ) {
        try {
            // args[0] must be an ActionScript Boolean. A missing argument or a failed conversion
            // is logged as fatal and is not rethrown to the runtime.
            link.link.setSuppressPublicCandidates(
                args[0].getAsBool()
                );
        }
        // If the operation failed:
        catch (Exception exception) {
            Log2.logFatal("Could not call Link.setSuppressPublicCandidates.", exception);
        }
        // Always null, because this setter returns nothing to ActionScript.
        return null;
    }

}
