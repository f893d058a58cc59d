package app.network;

/**
 * Base of JSON models: keeps the serialized text of the model and a flag that the setters raise
 * when a field changes, so JsonUtils.writeBean reuses the text until then.
 */
public abstract class TrackedModel {

    private boolean changed;
    private String content;

    public boolean isChanged() {
        return changed;
    }

    public void setModified(boolean value) {
        changed = value;
    }

    public boolean isContentCached() {
        return content != null;
    }

    public String getContent() {
        return content;
    }

    /**
     * Caching text clears the changed flag: the text now matches the fields.
     */
    public void setContent(String value) {
        content = value;
        changed = false;
    }
}
