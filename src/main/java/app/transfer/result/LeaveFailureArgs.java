package app.transfer.result;

import app.network.StringUtils;
import app.network.JsonUtils;
import app.messaging.ServerException;
import app.messaging.SpecUtils;

/**
 * Exception result carrying tags, a quoted "fm.tag" attribute, a user id and a user nickname.
 */
public class LeaveFailureArgs extends ServerException {
    public String getTagString() {
        return SpecUtils.joinTags(tags);
    }

    public String[] getTags() {
        return SpecUtils.copyTags(tags);
    }

    /**
     * Returns StringUtils.EMPTY when unquoting "fm.tag" yields null.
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

    /** Filled by ClientSubscriptions with the channels of the result. */
    public void setTags(String[] value) {
        tags = value;
    }
    String[] tags;
    String userId;
    String userNickname;
}
