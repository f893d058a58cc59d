package app.transport;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import app.network.Log2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Closes a connection.
class CloseFunction
    implements FREFunction
{
    // Associated link context;
    final AdobeLinkContext link;

    // The executor for asynchronous operations.
    ExecutorService executor;

    // Initializes this instance.
    CloseFunction(AdobeLinkContext owner) {
        this.link = owner;
        // A single worker thread runs close requests one at a time, in submission order, off the
        // calling thread.
        this.executor = Executors.newSingleThreadExecutor();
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
            // Arguments are parsed here, before queuing. Bad input is therefore logged at once and
            // no task is queued.
            SessionDescription msg = SessionDescription.parse(
                args[0].getAsString()
                );
            String id = args[1].getAsString();
            executor.execute(
                new CloseTask(this, msg, context, id)
                );
        }
        // If the operation failed:
        catch (Exception exception) {
            Log2.logFatal("Could not call Link.closeInternal.", exception);
        }
        // Returns at once, and completion is reported later through the event named by args[1].
        return null;
    }

}
