package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

// Gets the relay realm.
class GetRelayRealmFunction implements FREFunction {
    // Associated link context;
    final AdobeLinkContext link;

    // Initializes this instance.
    GetRelayRealmFunction(AdobeLinkContext owner) {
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
            // toFREObject turns a null realm into null. On a failure the error is logged as fatal,
            // and null is returned as well.
            result = FreConversions.toFREObject(
                link.link.getRelayRealm()
                );
        }
        // If the operation failed:
        catch (Exception exception) {
            Log2.logFatal("Could not call Link.getRelayRealm.", exception);
        }
        return result;
    }

}
