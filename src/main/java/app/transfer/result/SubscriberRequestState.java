package app.transfer.result;

import app.messaging.BatchResponse;
import app.messaging.PublishResult;
import app.messaging.TaggedEvent;
import app.messaging.TaggedResponse;

/**
 * Holds two either-or choices: one between a BatchResponse and a PublishResult, and one between a
 * TaggedResponse and a TaggedEvent. Each public with method stores its value and sets the flag for
 * its pair, enabled for the first pair and active for the second, so each flag tells which side
 * was set last.
 */
class SubscriberRequestState {
    public BatchResponse getChange() {
        return change;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PublishResult getClient() {
        return client;
    }

    public TaggedResponse getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public TaggedEvent getDetail() {
        return detail;
    }

    public  SubscriberRequestState() {
    }

    private void setChange(BatchResponse value) {
        change = value;
    }

    private void setEnabled(boolean value) {
        enabled = value;
    }

    private void setClient(PublishResult value) {
        client = value;
    }

    private void setType(TaggedResponse value) {
        type = value;
    }

    private void setActive(boolean value) {
        active = value;
    }

    private void setDetail(TaggedEvent value) {
        detail = value;
    }

    /**
     * The other side of the pair is not cleared: withClient(p) then withChange(b) leaves client as
     * p, change as b and enabled false.
     */
    public void withChange(BatchResponse value) {
        setEnabled(false);
        setChange(value);
    }

    public void withClient(PublishResult value) {
        setEnabled(true);
        setClient(value);
    }

    public void withType(TaggedResponse value) {
        setActive(false);
        setType(value);
    }

    public void withDetail(TaggedEvent value) {
        setActive(true);
        setDetail(value);
    }

    private BatchResponse change;
    private boolean enabled;
    private PublishResult client;
    private TaggedResponse type;
    private boolean active;
    private TaggedEvent detail;
}
