/*
 * Failure result of a join, carried as a ServerException: a tag list, a rejoin flag, a user id and
 * a nickname. Tags pass through SpecUtils on read, and getTag reads the JSON-quoted "fm.tag"
 * attribute held by the ServerException base.
 */
package app.transfer.result;

import app.network.StringUtils;
import app.network.JsonUtils;
import app.messaging.ServerException;
import app.messaging.SpecUtils;

public class JoinFailureArgs extends ServerException {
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
     * Returns StringUtils.EMPTY instead of null when unquoting yields null.
     */
    public String getTag() {
        // unquote runs twice on the same attribute, once for the null test and once for the
        // returned value.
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

    public void setRejoin(boolean value) {
        rejoin = value;
    }

    String[] tags;
    boolean rejoin;
    /**
     * userId and userNickname have no setter here, so only code in this package can assign them.
     */
    String userId;
    String userNickname;
}
