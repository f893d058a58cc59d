package app.transfer.result;

import app.network.IntParser;
import app.network.MapUtil;
import app.network.Options;
import app.network.TrackedModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Setters mark the group dirty. The constructor uses setters for title and summary, so any new
 * group starts dirty.
 */
public class ItemGroup extends TrackedModel {
    /**
     * This default is replaced by whatever the constructor receives, including null.
     */
    private Options metadata = new Options();
    private HashMap attributes;
    /**
     * Stays null until setEntries or buildEntries runs.
     */
    private ItemEntry[] entries;
    private String summary;
    private String title;

    //{region Accessors}
    public HashMap getAttributes() {
        return attributes;
    }

    public Options getMetadata() {
        return metadata;
    }

    public ItemEntry[] getEntries() {
        return entries;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
    //{endregion}

    //{region Mutators}
    public void setAttributes(HashMap attributes) {
        super.setModified(true);
        this.attributes = attributes;
    }

    public void setMetadata(Options metadata) {
        super.setModified(true);
        this.metadata = metadata;
    }

    public void setEntries(ItemEntry[] entries) {
        super.setModified(true);
        this.entries = entries;
    }

    public void setTitle(String title) {
        super.setModified(true);
        this.title = title;
    }

    public void setSummary(String summary) {
        super.setModified(true);
        this.summary = summary;
    }
    //{endregion}

    //{region Api}
    // Builds one entry per key of the given map.
    void buildEntries(HashMap content) {
        ArrayList elements = new ArrayList();

        // Entry order follows the key set's iteration order.
        for (String key : (Set<String>) MapUtil.keySet(content)) {
            elements.add(new ItemEntry(IntParser.toOwner(key), (HashMap) MapUtil.asMap(content).get(key)));
        }

        setEntries((ItemEntry[]) elements.toArray(new ItemEntry[0]));
    }
    //{endregion}

    //{region Constructor}
    public ItemGroup(String title, String summary, Options metadata, HashMap attributes) {
        setTitle(title);
        setSummary(summary);
        this.metadata = metadata;
        this.attributes = attributes;
    }
    //{endregion}
}
