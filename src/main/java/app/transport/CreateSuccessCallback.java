/*
 * Delivers a successful create to ActionScript: the OfferAnswer passed as data is turned to text
 * with toText and sent as the level of a status event.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;

class CreateSuccessCallback
    extends Callback2
{
    final CreateFunction owner;

    final FREContext context;

    final String eventName;

    CreateSuccessCallback(
        CreateFunction owner,
        FREContext context,
        String eventName
        )
    {
        super();
        this.owner = owner;
        this.context = context;
        // eventName is the candidate event name that CreateFunction read from its third argument.
        this.eventName = eventName;
    }

    @Override
    public void invoke(Object data) {
        // Data that is not an OfferAnswer fails this cast and throws ClassCastException to the
        // invoker.
        onSuccess((OfferAnswer) data);
    }

    public void onSuccess(OfferAnswer candidate) {
        context.dispatchStatusEventAsync(
            eventName,
            candidate.toText()
            );
    }
}
