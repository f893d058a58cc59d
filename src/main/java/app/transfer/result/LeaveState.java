/*
 * Keeps the unbind and unsubscribe results of a leave in generic SubscriberRequestState slots:
 * unbind failure in change, unbind success in client, unsubscribe failure in type, unsubscribe
 * success in detail. Only the two unsubscribe results are read back, by casting their slots.
 */
package app.transfer.result;

import app.messaging.UnbindFailureArgs;
import app.messaging.UnbindSuccessArgs;
import app.messaging.UnsubscribeFailureArgs;
import app.messaging.UnsubscribeSuccessArgs;

/** The unsubscribe and unbind results of one leave, under the names that ChatHelper uses. */
class LeaveState extends SubscriberRequestState
{
    void setUnbindFailure(UnbindFailureArgs value) { super.withChange(value); }

    void setUnbindSuccess(UnbindSuccessArgs value) { super.withClient(value); }

    void setUnsubscribeFailure(UnsubscribeFailureArgs value) { super.withType(value); }

    void setUnsubscribeSuccess(UnsubscribeSuccessArgs value) { super.withDetail(value); }

    UnsubscribeFailureArgs getUnsubscribeFailure() { return (UnsubscribeFailureArgs) super.getType(); }

    UnsubscribeSuccessArgs getUnsubscribeSuccess() { return (UnsubscribeSuccessArgs) super.getDetail(); }

    boolean unsubscribeSucceeded() { return super.isActive(); }
}
