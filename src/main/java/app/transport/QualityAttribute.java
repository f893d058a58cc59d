/*
 * Holds a quality attribute value as a byte, read with IntParser.parseByte and written back with
 * LongFormatter.format.
 */
package app.transport;

import app.network.LongFormatter;
import app.network.IntParser;

public class QualityAttribute extends SdpAttribute {
    private byte quality;
    
    public static QualityAttribute fromString(String text) {
        QualityAttribute attribute = new QualityAttribute();
        attribute.setQuality(IntParser.parseByte(text));
        return attribute;
    }
    
    public byte getQuality() {
        return this.quality;
    }
    
    @Override
    String toValueString() {
        return LongFormatter.format(this.getQuality());
    }
    
    private QualityAttribute() {
    }
    
    public QualityAttribute(byte quality)
    throws Exception {
        // Only the public constructor enforces the 0 to 10 range; fromString stores whatever
        // parseByte returns, so a parsed value of 11 is kept without error.
        if (quality < 0 || quality > 10) {
            throw new Exception("quality must be a value in the range 0 to 10.");
        }
        this.setQuality(quality);
    }

    private void setQuality(byte quality) {
        this.quality = quality;
    }
}
