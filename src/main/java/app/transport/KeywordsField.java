/*
 * An SDP attribute that carries a keywords string verbatim. parse passes the input straight to the
 * constructor, and toValueString returns the stored text.
 */
package app.transport;

public class KeywordsField extends SdpAttribute {
    private String keywords;

    public String getKeywords() {
        return keywords;
    }

    private void setKeywords(String tool) {
        this.keywords = tool;
    }

    public static KeywordsField  parse(String s) throws Exception {
        String keywords =s;
        KeywordsField _return = new KeywordsField(keywords);
        return _return;
    }

    @Override
    String toValueString() {
        return this.getKeywords();
    }

    /**
     * Null is the only rejected value; an empty string is accepted.
     */
    public KeywordsField(String keywords) throws Exception {
        if (keywords == null) {
            throw new Exception("keywords cannot be null.");
        }
        this.setKeywords(keywords);
    }
}
