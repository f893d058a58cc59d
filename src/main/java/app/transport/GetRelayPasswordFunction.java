package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

// Gets the relay password.
class GetRelayPasswordFunction implements FREFunction {
    // Associated link context;
    final AdobeLinkContext link;

    // Initializes this instance.
    GetRelayPasswordFunction(AdobeLinkContext owner) {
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
            // toFREObject turns a null password into null. On a failure the error is logged as
            // fatal, and null is returned as well.
            result = FreConversions.toFREObject(
                link.link.getRelayPassword()
                );
        }
        // If the operation failed:
        catch (Exception exception) {
            Log2.logFatal("Could not call Link.getRelayPassword.", exception);
        }
        return result;
    }

}
