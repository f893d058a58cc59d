/*
 * Keeps a list of channel names on a Resource, delegating description and name lookups to
 * SpecUtils. The tag comes from the quoted "fm.tag" attribute.
 */
package app.messaging;

import app.network.JsonUtils;
import app.network.StringUtils;

/**
A list of channel names with a tag.
*/
public class TaggedNames extends Resource {

    String[] names;

    public String describe() {
        return SpecUtils.describe(names);
    }

    public String[] getNames() {
        return SpecUtils.getNames(names);
    }

    /**
     * Returns the unquoted "fm.tag" attribute, or StringUtils.EMPTY when the attribute is absent
     * or unquotes to null.
     */
    public String getTag() {
        return (JsonUtils.unquote(super.getAttribute("fm.tag")) != null) ? JsonUtils.unquote(super.getAttribute("fm.tag"))
                : StringUtils.EMPTY;
    }
}
