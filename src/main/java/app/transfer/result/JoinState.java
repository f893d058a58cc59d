/*
 * Stores each result of a join in one of the generic SubscriberState slots: bind failure in
 * subscriber, bind success in type, subscribe failure in client, subscribe success in change.
 */
package app.transfer.result;

import app.messaging.BindFailureArgs;
import app.messaging.BindSuccessArgs;
import app.messaging.SubscribeFailureArgs;
import app.messaging.SubscribeSuccessArgs;

/** The bind and subscribe results of one join, under the names that ChatHelper uses. */
class JoinState extends SubscriberState
{
    void setBindFailure(BindFailureArgs value) { super.withSubscriber(value); }

    void setBindSuccess(BindSuccessArgs value) { super.withType(value); }

    /**
     * Casts the subscriber slot that setBindFailure fills; any other type stored there would throw
     * ClassCastException.
     */
    BindFailureArgs getBindFailure() { return (BindFailureArgs) super.getSubscriber(); }

    void setSubscribeFailure(SubscribeFailureArgs value) { super.withClient(value); }

    void setSubscribeSuccess(SubscribeSuccessArgs value) { super.withChange(value); }

    boolean bindSucceeded() { return super.isEnabled(); }
}
