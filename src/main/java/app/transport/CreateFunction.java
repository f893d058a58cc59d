package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

// Creates a new connection.
class CreateFunction
    implements FREFunction
{
    // Associated link context;
    final AdobeLinkContext link;

    // Initializes this instance.
    CreateFunction(AdobeLinkContext owner) {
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
            // Arguments are: 0 the description text, 1 the isLocal flag, 2 the candidate event
            // name, 3 the error event name. All are read before create, so a bad argument means
            // create is never called.
            SessionGroup msg = SessionGroup.parse(
                args[0].getAsString()
                );
            boolean isLocal = args[1].getAsBool();
            String candidateEventName = args[2].getAsString();
            String errorEventName = args[3].getAsString();
            link.link.create(
                msg,
                isLocal,
                new CreateSuccessCallback(
                    this,
                    context,
                    candidateEventName
                    ),
                new CreateErrorCallback(
                    this,
                    context,
                    errorEventName
                    )
                );
        }
        // If the operation failed:
        catch (Exception exception) {
            Log2.logFatal("Could not call Link.createInternal.", exception);
        }
        // Results arrive later as status events, and the return value is always null.
        return null;
    }

}
