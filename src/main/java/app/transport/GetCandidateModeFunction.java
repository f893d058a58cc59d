package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

// Gets the candidate gathering mode.
class GetCandidateModeFunction implements FREFunction {
    // Associated link context;
    final AdobeLinkContext link;

    // Initializes this instance.
    GetCandidateModeFunction(AdobeLinkContext owner) {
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
            // Returns the mode's getValue as a runtime object. On any failure the error is logged
            // as fatal and null is returned to ActionScript.
            result = FREObject.newObject(
                link.link.getCandidateMode().getValue()
                );
        }
        // If the operation failed:
        catch (Exception exception) {
            Log2.logFatal("Could not call Link.getCandidateMode.", exception);
        }
        return result;
    }

}
