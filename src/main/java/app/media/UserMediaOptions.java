/*
 * Holds audio capture settings (channel count, sample rate, device map, stream format) and video
 * settings (enabled flag, clock rate, frame rate, size, device map) as a mutable bean built on
 * TrackedModel. Conversion to and from text is handed to MediaParamCodec, so parse, serialize and
 * describe all follow whatever format that codec reads and writes.
 */
package app.media;

import app.network.AttributeMap;
import app.network.TrackedModel;

/**
 * Capture options carried as one string; parse and serialize both go through MediaParamCodec.
 */
public class UserMediaOptions extends TrackedModel {
    /**
     * The numeric fields stay zero until set, and each setter stores any int it is given without
     * range checks.
     */
    private int channels;
    private int sampleRate;
    /**
     * Null until setFormat is called; nothing here supplies a default stream.
     */
    private LocalMediaStream format;
    private boolean videoEnabled;
    private int videoClockRate;
    private int videoFrameRate;
    private int videoHeight;
    private int videoWidth;

    /**
     * deviceNumber and videoDeviceNumber start as empty maps, so their getters return non-null unless a setter was
     * passed null.
     */
    private AttributeMap deviceNumber = new AttributeMap();
    private AttributeMap videoDeviceNumber = new AttributeMap();

    /**
     * Returns whatever MediaParamCodec.parseUserMediaOptions builds from the string, so null or
     * malformed input is handled however that codec handles it.
     */
    public static UserMediaOptions parse(String s) {
        return MediaParamCodec.parseUserMediaOptions(s);
    }

    public int getChannels() {
        return channels;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public AttributeMap getDeviceNumber() {
        return deviceNumber;
    }

    public LocalMediaStream getFormat() {
        return format;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public int getVideoClockRate() {
        return videoClockRate;
    }

    public AttributeMap getVideoDeviceNumber() {
        return videoDeviceNumber;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setChannels(int value) {
        this.channels = value;
    }

    public void setSampleRate(int value) {
        this.sampleRate = value;
    }

    public void setDeviceNumber(AttributeMap value) {
        this.deviceNumber = value;
    }

    public void setFormat(LocalMediaStream value) {
        this.format = value;
    }

    public void setVideoDeviceNumber(AttributeMap value) {
        this.videoDeviceNumber = value;
    }

    public void setVideoEnabled(boolean value) {
        this.videoEnabled = value;
    }

    public void setVideoClockRate(int value) {
        this.videoClockRate = value;
    }

    public void setVideoFrameRate(int videoFrameRate) {
        this.videoFrameRate = videoFrameRate;
    }

    public void setVideoHeight(int value) {
        this.videoHeight = value;
    }

    public void setVideoWidth(int value) {
        this.videoWidth = value;
    }

    /**
     * The static counterpart of parse; describe calls it with this instance.
     */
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
