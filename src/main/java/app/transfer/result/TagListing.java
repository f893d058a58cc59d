package app.transfer.result;

import app.network.StringUtils;
import app.network.JsonUtils;
import app.network.Callback2;
import app.messaging.MessageBase;
import app.messaging.SpecUtils;

/**
 * Message with a tag list, one JSON-quoted "fm.tag" attribute and eight Callback2 callbacks. Tags are
 * held as the array SpecUtils produces. Text and array forms are converted through SpecUtils on
 * the way in and on the way out.
 */
public class TagListing extends MessageBase {
    public String getTagText() {
        return SpecUtils.joinTags(tagText);
    }

    public String[] getTags() {
        return SpecUtils.copyTags(tagText);
    }

    public Callback2 getOnComplete() {
        return onComplete;
    }

    public Callback2 getOnUserJoin() {
        return onUserJoin;
    }

    public Callback2 getOnUserLeave() {
        return onUserLeave;
    }

    public Callback2 getOnClientJoin() {
        return onClientJoin;
    }

    public Callback2 getOnClientLeave() {
        return onClientLeave;
    }

    public Callback2 getOnReceive() {
        return onReceive;
    }

    public Callback2 getOnSuccess() {
        return onSuccess;
    }

    public Callback2 getOnFailure() {
        return onFailure;
    }

    boolean isEnabled() {
        return enabled2;
    }


    /**
     * The attribute is stored JSON-quoted, so it is unquoted on read. StringUtils.EMPTY is returned
     * when unquoting yields null, so callers get no null from this getter.
     */
    public String getTag() {
        return JsonUtils.unquote(super.getAttribute("fm.tag")) != null
                ? JsonUtils.unquote(super.getAttribute("fm.tag"))
                : StringUtils.EMPTY;
    }

    public String getLabel() {
        return label;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Each constructor sets the tags first. The forms with a tag argument then also write
     * "fm.tag".
     */
    public  TagListing(String[] value) throws Exception {
        super();
        setTags(value);
    }

    public  TagListing(String value) throws Exception {
        super();
        setTagText(value);
    }

    public  TagListing(String value, String tag) throws Exception {
        super();
        setTagText(value);
        setTag(tag);
    }

    public  TagListing(String[] value, String tag) throws Exception {
        super();
        setTags(value);
        setTag(tag);
    }

    /**
     * Text is split into the tag array here, and getTagText joins it back.
     */
    public void setTagText(String value) throws Exception {
        tagText = SpecUtils.splitTags(value);
    }

    public void setTags(String[] value) throws Exception {
        tagText = SpecUtils.normalizeTags(value);
    }

    public void setOnComplete(Callback2 value) {
        onComplete = value;
    }

    public void setOnUserJoin(Callback2 value) {
        onUserJoin = value;
    }

    public void setOnUserLeave(Callback2 value) {
        onUserLeave = value;
    }

    public void setOnClientJoin(Callback2 value) {
        onClientJoin = value;
    }

    public void setOnClientLeave(Callback2 value) {
        onClientLeave = value;
    }

    public void setOnReceive(Callback2 value) {
        onReceive = value;
    }

    public void setOnSuccess(Callback2 value) {
        onSuccess = value;
    }

    public void setOnFailure(Callback2 value) {
        onFailure = value;
    }

    void setEnabled2(boolean value) {
        enabled2 = value;
    }


    /**
     * Null is written as a quoted StringUtils.EMPTY, so a tag set here reads back as EMPTY and never
     * as null.
     */
    public void setTag(String value) throws Exception {
        super.setAttribute("fm.tag", JsonUtils.writeQuotedString(value != null ? value : StringUtils.EMPTY), false);
    }

    public void setLabel(String value) {
        label = value;
    }

    public void setDescription(String value) {
        description = value;
    }
    /**
     * Package-private so classes in this package can fill it directly.
     */
    String[] tagText;
    private boolean enabled2;
    private String label;
    private String description;
    private Callback2 onComplete;
    private Callback2 onUserJoin;
    private Callback2 onUserLeave;
    private Callback2 onClientJoin;
    private Callback2 onClientLeave;
    private Callback2 onReceive;
    private Callback2 onSuccess;
    private Callback2 onFailure;
}
