package app.transfer.result;

import app.CodecUtil;
import app.network.JsonUtils;
import app.Spec;
import app.messaging.MessageBase;
import app.messaging.SpecUtils;

/**
 * Message with a tag list, one JSON-quoted "fm.tag" attribute and eight Spec callbacks. Tags are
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

    public Spec getOnLoad() {
        return onLoad;
    }

    public Spec getOnSave() {
        return onSave;
    }

    public Spec getOnDelete() {
        return onDelete;
    }

    public Spec getOnChange() {
        return onChange;
    }

    public Spec getOnError() {
        return onError;
    }

    public Spec getOnUpdate() {
        return onUpdate;
    }

    public Spec getOnSuccess() {
        return onSuccess;
    }

    public Spec getOnFailure() {
        return onFailure;
    }

    boolean isEnabled() {
        return enabled2;
    }


    /**
     * The attribute is stored JSON-quoted, so it is unquoted on read. CodecUtil.EMPTY is returned
     * when unquoting yields null, so callers get no null from this getter.
     */
    public String getTag() {
        return JsonUtils.unquote(super.getAttribute("fm.tag")) != null
                ? JsonUtils.unquote(super.getAttribute("fm.tag"))
                : CodecUtil.EMPTY;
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

    public void setOnLoad(Spec value) {
        onLoad = value;
    }

    public void setOnSave(Spec value) {
        onSave = value;
    }

    public void setOnDelete(Spec value) {
        onDelete = value;
    }

    public void setOnChange(Spec value) {
        onChange = value;
    }

    public void setOnError(Spec value) {
        onError = value;
    }

    public void setOnUpdate(Spec value) {
        onUpdate = value;
    }

    public void setOnSuccess(Spec value) {
        onSuccess = value;
    }

    public void setOnFailure(Spec value) {
        onFailure = value;
    }

    void setEnabled2(boolean value) {
        enabled2 = value;
    }


    /**
     * Null is written as a quoted CodecUtil.EMPTY, so a tag set here reads back as EMPTY and never
     * as null.
     */
    public void setTag(String value) throws Exception {
        super.setAttribute("fm.tag", JsonUtils.writeQuotedString(value != null ? value : CodecUtil.EMPTY), false);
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
    private Spec onLoad;
    private Spec onSave;
    private Spec onDelete;
    private Spec onChange;
    private Spec onError;
    private Spec onUpdate;
    private Spec onSuccess;
    private Spec onFailure;
}
