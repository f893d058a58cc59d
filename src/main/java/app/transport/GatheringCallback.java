package app.transport;

import app.network.Callback2;
import app.network.Log2;

class GatheringCallback
    extends Callback2
{
    final AbstractLink owner;

    final AbstractLink link;

    GatheringCallback(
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
        // The cast runs outside the try, so data that is not an OfferAnswer throws ClassCastException
        // to the caller.
        onSetting((OfferAnswer) data);
    }

    public void onSetting(OfferAnswer candidate) {
        // Exceptions from the handler are logged.
        try {
            link.completeOfferAnswer(candidate);
        }
        catch (Exception exception) {
            Log2.logWarn("Failed to complete offer/answer", exception);
        }
    }
}
