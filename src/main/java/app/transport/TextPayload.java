/*
 * A payload whose content is its text encoded by StringCodec. fromContent decodes a whole byte
 * array back into a new payload. readTag does not read anything: it adds 27 to the tag counter and
 * 0 to the octets-read counter, and clears both flags.
 */
package app.transport;

import app.network.BooleanBox;
import app.network.ByteArrays;
import app.network.ByteCounter;
import app.network.StringCodec;

/**
 * A payload that carries text.
 */
class TextPayload extends PayloadBase {
    
    /**
     * Create.
     */
    public TextPayload() {
    }
    
    /**
     * @param text Text value.
     */
    public TextPayload(String text) {
        this.setText(text);
    }
    
    @Override
    public byte[] encodeContent() {
        byte[] text = StringCodec.create()
            .encode(this.getText());
        return text;
    }
    
    private String text;
    
    /**
     * @return Text string.
     */
    public String getText() {
        return this.text;
    }
    
    /**
     * @param text Text.
     */
    public void setText(String text) {
        this.text = text;
    }
    
    /**
     * @param content Encoded text.
     */
    public static TextPayload fromContent(byte[] content) {
        // Decodes from offset 0 through the full length, so every byte of the array becomes part
        // of the text.
        return new TextPayload(StringCodec.create().decodeRange(
            content, 0, ByteArrays.length(content)));
    }
    
    @Override
    public void readTag(
        ByteCounter tag, 
        ByteCounter octetsRead, 
        BooleanBox isIndefinite,
        BooleanBox isConstructed
    ) {
        // The counters are added to rather than set, so callers must pass counters holding the
        // starting value they expect; here the tag grows by 27 and octetsRead stays unchanged.
        tag.add(27);
        octetsRead.add(0);
        isIndefinite.set(false);
        isConstructed.set(false);
    }
}
