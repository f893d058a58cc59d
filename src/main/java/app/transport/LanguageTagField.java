/*
 * An SDP attribute that stores a language tag string. parse delegates to the constructor, which
 * refuses null, and toValueString emits the stored tag with no changes.
 */
package app.transport;

public class LanguageTagField extends SdpAttribute {
    private String languageTag;

    public String getLanguageTag() {
        return this.languageTag;
    }

    private void setLanguageTag(String value) {
        this.languageTag = value;
    }

    public static LanguageTagField  parse(String s) throws Exception {
        String languageTag = s;
        LanguageTagField z = new LanguageTagField(languageTag);
        return z;
    }

    @Override
    String toValueString() {
        return this.getLanguageTag();
    }

    /**
     * The null check is the only validation; any non-null text, including an empty one, is kept.
     */
    public LanguageTagField(String languageTag) throws Exception {
        if (languageTag == null) {
            throw new Exception("languageTag cannot be null.");
        }

        this.setLanguageTag(languageTag);
    }
}
