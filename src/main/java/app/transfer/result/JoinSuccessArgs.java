/*
 * Success result of a join, carried as a Resource: tags, rejoin and reconnect flags, a user id, a
 * nickname and the subscribers. Tags pass through SpecUtils on read, and getTag reads the quoted
 * "fm.tag" attribute of the Resource base.
 */
package app.transfer.result;

import app.network.StringUtils;
import app.network.JsonUtils;
import app.messaging.Resource;
import app.messaging.SpecUtils;

public class JoinSuccessArgs extends Resource {
    public String getTagString() {
        return SpecUtils.joinTags(tags);
    }

    public String[] getTags() {
        return SpecUtils.copyTags(tags);
    }

    public boolean isRejoin() {
        return rejoin;
    }

    /**
     * Reads the unquoted "fm.tag" attribute, or StringUtils.EMPTY when that yields null.
     */
    public String getTag() {
        return JsonUtils.unquote(super.getAttribute("fm.tag")) != null
                ? JsonUtils.unquote(super.getAttribute("fm.tag"))
                : StringUtils.EMPTY;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    /**
     * Returns the field as stored, with no SpecUtils step.
     */
    public ChatUser[] getSubscribers() {
        return subscribers;
    }

    /** Filled by ClientSubscriptions with the channels of the result. */
    public void setTags(String[] value) {
        tags = value;
    }

    public void setRejoin(boolean value) {
        rejoin = value;
    }

    public boolean isReconnect() {
        return reconnect;
    }

    public void setReconnect(boolean value) {
        reconnect = value;
    }
    String[] tags;
    boolean rejoin;
    /**
     * No setter exists for userId, userNickname or subscribers, so only code in this package
     * assigns them.
     */
    String userId;
    String userNickname;
    ChatUser[] subscribers;
    private boolean reconnect;
}
