package app.transport;

import app.network.Callback2;

class ResultCallback
    extends Callback2
{
    final AbstractLink owner;

    final AbstractLink link;

    ResultCallback(
        AbstractLink owner,
        AbstractLink link
        )
    {
        super();
        this.owner = owner;
        this.link = link;
    }

    @Override
    public void invoke(Object data) {
        // The cast runs outside the try, so data that is not a SctpSendSuccessArgs throws
        // ClassCastException to the caller.
        onResult((SctpSendSuccessArgs) data);
    }

    public void onResult(SctpSendSuccessArgs result) {
        // Exceptions from the handler are discarded.
        try {
            link.forwardSctp(result);
        }
        catch (Exception exception) {
            // Ignore
        }
    }
}
