/*
 * An SDP attribute that holds a language tag as plain text. parse forwards its input to the
 * constructor, so parsing and direct construction apply the same null check, and toValueString
 * returns the tag unchanged.
 */
package app.transport;

public class LanguageField extends SdpAttribute {
    private String languageTag;

    public String getLanguageTag() {
        return this.languageTag;
    }

    private void setLanguageTag(String value) {
        this.languageTag = value;
    }

    public static LanguageField  parse(String s) throws Exception {
        String languageTag = s;
        LanguageField z = new LanguageField(languageTag);
        return z;
    }

    @Override
    String toValueString() {
        return this.getLanguageTag();
    }

    /**
     * Only a null tag is refused; the text is not checked against any tag syntax.
     */
    public LanguageField(String languageTag) throws Exception {
        if (languageTag == null) {
            throw new Exception("languageTag cannot be null.");
        }

        this.setLanguageTag(languageTag);
    }
}
