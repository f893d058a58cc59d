/*
 * An SDP attribute that holds free text. parse and the constructor store the string as given, with
 * no null check, and toValueString returns it.
 */
package app.transport;

public class InfoField extends SdpAttribute {
    private String text;

    public String getText() {
        return this.text;
    }

    private void setText(String text) {
        this.text = text;
    }

    public static InfoField  parse(String s)  {
        InfoField t = new InfoField(s);
        return t;
    }

    @Override
    String toValueString() {
        return this.getText();
    }

    public InfoField(String text) {
        this.setText(text);
    }
}
