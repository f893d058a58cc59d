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

    public Callback2 getOnLoad() {
        return onLoad;
    }

    public Callback2 getOnSave() {
        return onSave;
    }

    public Callback2 getOnDelete() {
        return onDelete;
    }

    public Callback2 getOnChange() {
        return onChange;
    }

    public Callback2 getOnError() {
        return onError;
    }

    public Callback2 getOnUpdate() {
        return onUpdate;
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

    public void setOnLoad(Callback2 value) {
        onLoad = value;
    }

    public void setOnSave(Callback2 value) {
        onSave = value;
    }

    public void setOnDelete(Callback2 value) {
        onDelete = value;
    }

    public void setOnChange(Callback2 value) {
        onChange = value;
    }

    public void setOnError(Callback2 value) {
        onError = value;
    }

    public void setOnUpdate(Callback2 value) {
        onUpdate = value;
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
    private Callback2 onLoad;
    private Callback2 onSave;
    private Callback2 onDelete;
    private Callback2 onChange;
    private Callback2 onError;
    private Callback2 onUpdate;
    private Callback2 onSuccess;
    private Callback2 onFailure;
}
