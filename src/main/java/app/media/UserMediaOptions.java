package app.media;

import app.network.AttributeMap;
import app.network.TrackedModel;

/**
 * Capture options carried as one string; parse and serialize both go through MediaParamCodec.
 */
public class UserMediaOptions extends TrackedModel {
    private int width;
    private int height;
    private LocalMediaStream format;
    private boolean mirrored;
    private int rotation;
    private int bitrate;
    private int frameRate;
    private int quality;

    /**
     * Region and padding start as empty maps, so their getters return non-null unless a setter was
     * passed null.
     */
    private AttributeMap region = new AttributeMap();
    private AttributeMap padding = new AttributeMap();

    public static UserMediaOptions parse(String s) {
        return MediaParamCodec.parseUserMediaOptions(s);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public AttributeMap getRegion() {
        return region;
    }

    public LocalMediaStream getFormat() {
        return format;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public int getRotation() {
        return rotation;
    }

    public AttributeMap getPadding() {
        return padding;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getQuality() {
        return quality;
    }

    public void setWidth(int value) {
        this.width = value;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public void setRegion(AttributeMap value) {
        this.region = value;
    }

    public void setFormat(LocalMediaStream value) {
        this.format = value;
    }

    public void setPadding(AttributeMap value) {
        this.padding = value;
    }

    public void setMirrored(boolean value) {
        this.mirrored = value;
    }

    public void setRotation(int value) {
        this.rotation = value;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setFrameRate(int value) {
        this.frameRate = value;
    }

    public void setQuality(int value) {
        this.quality = value;
    }

    public static String serialize(UserMediaOptions settings) {
        return MediaParamCodec.encodeUserMediaOptions(settings);
    }

    /**
     * Returns the serialized form, the same string serialize gives.
     */
    public String describe() {
        return serialize(this);
    }

}
