/*
 * Runs one close on the single-thread executor of CloseFunction, so closeInternal runs off the
 * calling thread, and queued closes run one at a time in submission order.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Log2;

class CloseTask
    implements Runnable
{
    final CloseFunction owner;

    final SessionDescription candidate;

    final FREContext context;

    final String id;

    CloseTask(
        CloseFunction owner,
        SessionDescription candidate,
        FREContext context,
        String id
        )
    {
        super();
        this.owner = owner;
        this.candidate = candidate;
        this.context = context;
        this.id = id;
    }

    @Override
    public void run() {
        try {
            // The CloseCallbackHandler built here reads this task's context and id, and uses them
            // to report the result.
            owner.link.link.closeInternal(
                candidate,
                new CloseCallbackHandler(this)
                );
        }
        // If the operation failed:
        catch (Exception exception) {
            // This catch only logs; it dispatches no status event of its own for this id.
            Log2.logFatal("Could not call Link.closeInternal.", exception);
        }
    }
}
