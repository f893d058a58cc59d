/*
 * Holds tags as the array SpecUtils produces, converting from text with splitTags or from an array
 * with normalizeTags, and converting back with joinTags or copyTags on read. The tag value lives
 * in the MessageBase attribute store rather than in a field; it is quoted on write and unquoted on
 * read. The three callbacks are only stored here for other code to fetch.
 */
package app.transfer.result;

import app.network.StringUtils;
import app.network.JsonUtils;
import app.network.Callback2;
import app.messaging.MessageBase;
import app.messaging.SpecUtils;

/**
 * Message with a tag list, a quoted "fm.tag" attribute and success, failure and complete callbacks.
 */
public class TaggedEntity extends MessageBase {
    public String getTagString() {
        return SpecUtils.joinTags(tags);
    }

    public String[] getTags() {
        return SpecUtils.copyTags(tags);
    }

    public Callback2 getOnSuccess() {
        return onSuccess;
    }

    public Callback2 getOnFailure() {
        return onFailure;
    }

    public Callback2 getOnComplete() {
        return onComplete;
    }

    /**
     * Unquotes the stored attribute. Falls back to StringUtils.EMPTY when unquoting yields null.
     */
    public String getTag() {
        // unquote is called twice on the same attribute, once for the test and once for the
        // result.
        return JsonUtils.unquote(super.getAttribute("fm.tag")) != null
                ? JsonUtils.unquote(super.getAttribute("fm.tag"))
                : StringUtils.EMPTY;
    }

    /**
     * Tags are set before the tag, so a failure in splitTags throws out of the constructor before
     * setTag runs.
     */
    public  TaggedEntity(String value, String tag) throws Exception {
        super();
        setTagString(value);
        setTag(tag);
    }

    public  TaggedEntity(String[] value, String tag) throws Exception {
        super();
        setTags(value);
        setTag(tag);
    }

    /**
     * Constructors without a tag argument never call setTag, so the "fm.tag" attribute is left as
     * MessageBase holds it.
     */
    public  TaggedEntity(String value) throws Exception {
        super();
        setTagString(value);
    }

    public  TaggedEntity(String[] value) throws Exception {
        super();
        setTags(value);
    }

    public void setTagString(String value) throws Exception {
        tags = SpecUtils.splitTags(value);
    }

    public void setOnSuccess(Callback2 value) {
        onSuccess = value;
    }

    public void setOnFailure(Callback2 value) {
        onFailure = value;
    }

    public void setOnComplete(Callback2 value) {
        onComplete = value;
    }

    public void setTags(String[] value) throws Exception {
        tags = SpecUtils.normalizeTags(value);
    }


    /**
     * Null becomes a quoted StringUtils.EMPTY, so getTag returns EMPTY for it, not null.
     */
    public void setTag(String value) throws Exception {
        super.setAttribute("fm.tag", JsonUtils.writeQuotedString(value != null ? value : StringUtils.EMPTY), false);
    }
    String[] tags;
    private Callback2 onSuccess;
    private Callback2 onFailure;
    private Callback2 onComplete;
}
