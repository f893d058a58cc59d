package app.transfer.result;

import app.messaging.BatchResponse;
import app.messaging.PublishResult;
import app.messaging.TextMessage;
import app.messaging.ToggleNamesMessage;

/**
 * Records two either-or choices: BatchResponse versus PublishResult, tracked by enabled, and
 * ToggleNamesMessage versus TextMessage, tracked by active. The private setters are reached only
 * through the four public with methods, which set the flag before the value.
 */
class SubscriberState  {
    public BatchResponse getSubscriber() {
        return subscriber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public PublishResult getType() {
        return type;
    }

    public ToggleNamesMessage getClient() {
        return client;
    }

    public boolean isActive() {
        return active;
    }

    public TextMessage getChange() {
        return change;
    }

    public  SubscriberState() {
    }

    private void setSubscriber(BatchResponse value) {
        subscriber = value;
    }

    private void setEnabled(boolean value) {
        enabled = value;
    }

    private void setType(PublishResult value) {
        type = value;
    }

    private void setClient(ToggleNamesMessage value) {
        client = value;
    }

    private void setActive(boolean value) {
        active = value;
    }

    private void setChange(TextMessage value) {
        change = value;
    }

    /**
     * enabled false means the subscriber side was set last, and true, from withType, means the
     * PublishResult side; neither call clears the other field.
     */
    public void withSubscriber(BatchResponse value) {
        setEnabled(false);
        setSubscriber(value);
    }

    public void withType(PublishResult value) {
        setEnabled(true);
        setType(value);
    }

    public void withClient(ToggleNamesMessage value) {
        setActive(false);
        setClient(value);
    }

    /**
     * active true marks the TextMessage as the latest of its pair, and withClient sets it back to
     * false.
     */
    public void withChange(TextMessage value) {
        setActive(true);
        setChange(value);
    }

    private BatchResponse subscriber;
    private boolean enabled;
    private PublishResult type;
    private ToggleNamesMessage client;
    private boolean active;
    private TextMessage change;
}
