/*
 * Reports how a close ended by sending ActionScript a status event whose code is the task's id.
 */
package app.transport;

import app.network.Callback2;

class CloseCallbackHandler
    extends Callback2
{
    final CloseTask task;

    CloseCallbackHandler(CloseTask task) {
        super();
        this.task = task;
    }

    @Override
    public void invoke(Object data) {
        onClosed((Exception) data);
    }

    public void onClosed(Exception error) {
        // A null error means success and sends an empty level string; otherwise the level is the
        // exception's message.
        task.context.dispatchStatusEventAsync(
            task.id,
            error == null ? "" : error.getMessage()
            );
    }
}
