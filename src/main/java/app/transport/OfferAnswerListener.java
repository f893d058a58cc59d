/*
 * Forwards the link's offer or answer to AIR as an onOfferAnswer status event. The level is
 * getValue2 of the ValueHolder argument, turned into text with toText.
 */
package app.transport;

import com.adobe.fre.FREContext;

import app.network.Callback2;

/**
 * Dispatches "onOfferAnswer" to the AIR context.
 */
class OfferAnswerListener extends Callback2 {

    final AdobeLinkContext owner;
    final FREContext context;

    OfferAnswerListener(final AdobeLinkContext owner, final FREContext context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void invoke(Object arg1) {
        handleOfferAnswer((ValueHolder) arg1);
    }

    public void handleOfferAnswer(ValueHolder sender) {
        context.dispatchStatusEventAsync("onOfferAnswer", sender.getValue2().toText());
    }

}
