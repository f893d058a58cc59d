package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

// Gets the early candidates timeout.
class GetEarlyCandidatesTimeoutFunction implements FREFunction {
    // Associated link context;
    final AdobeLinkContext link;

    // Initializes this instance.
    GetEarlyCandidatesTimeoutFunction(AdobeLinkContext owner) {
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
        FREObject result = null;
        try {
            // Returns the link's early-candidates timeout as a runtime number. On any failure the
            // error is logged as fatal and null is returned to ActionScript.
            result = FREObject.newObject(
                link.link.getEarlyCandidatesTimeout()
                );
        }
        // If the operation failed:
        catch (Exception exception) {
            Log2.logFatal("Could not call Link.getEarlyCandidatesTimeout.", exception);
        }
        return result;
    }

}
