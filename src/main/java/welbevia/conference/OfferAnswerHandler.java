/*
 * Casts each offer/answer event to ValueHolder and passes it to
 * WelbeViaConference.handleOfferAnswer, discarding any exception that call throws.
 */
package welbevia.conference;

import app.network.Callback2;
import app.transport.ValueHolder;

final class OfferAnswerHandler extends Callback2 {
    @Override
    public void invoke(Object param) {
        onOfferAnswer((ValueHolder)param);
    }

    public void onOfferAnswer(ValueHolder eventArgs) {
        try {
            WelbeViaConference.handleOfferAnswer(eventArgs);
        } catch (Exception ex) {

        }
    }
}
