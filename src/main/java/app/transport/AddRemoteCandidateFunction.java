package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

// Adds a remote candidate.
class AddRemoteCandidateFunction implements FREFunction {
    // Associated link context;
    final AdobeLinkContext link;

    // Initializes this instance.
    AddRemoteCandidateFunction(AdobeLinkContext owner) {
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
            // args[0] is the candidate text. A parse failure means addRemoteCandidate is never
            // called, and like any error here it is logged as fatal and not rethrown.
            IceCandidate candidate = IceCandidate.parse(
                args[0].getAsString()
                );
            link.link.addRemoteCandidate(candidate);
        }
        // If the operation failed:
        catch (Exception exception) {
            Log2.logFatal("Could not call Link.addRemoteCandidateInternal.", exception);
        }
        // Always null.
        return null;
    }

}
