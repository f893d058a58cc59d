package app.transfer.result;

import app.network.StringUtils;
import app.network.JsonUtils;
import app.messaging.Resource;
import app.messaging.SpecUtils;

/**
 * Resource listing subscribers together with tags and a quoted "fm.tag" attribute.
 */
public class JoinSuccessArgs extends Resource {
    public String getTagString() {
        return SpecUtils.joinTags(tags);
    }

    public String[] getTags() {
        return SpecUtils.copyTags(tags);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Reads the unquoted "fm.tag" attribute, or StringUtils.EMPTY when that yields null.
     */
    public String getTitle() {
        return JsonUtils.unquote(super.getAttribute("fm.tag")) != null
                ? JsonUtils.unquote(super.getAttribute("fm.tag"))
                : StringUtils.EMPTY;
    }

    public String getName() {
        return name;
    }

    /**
     * Backed by the title field.
     */
    public String getDescription() {
        return title;
    }

    public ChatUser[] getSubscribers() {
        return subscribers;
    }

    /** Filled by ClientSubscriptions with the channels of the result. */
    public void setTags(String[] value) {
        tags = value;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public void setReconnect(boolean value) {
        reconnect = value;
    }
    String[] tags;
    boolean enabled;
    String name;
    String title;
    ChatUser[] subscribers;
    private boolean reconnect;
}
