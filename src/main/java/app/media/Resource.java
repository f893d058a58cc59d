package app.media;

/**
 * Sent once by AudioCapture.beginProcessing with the capture that raised it. It is a
 * ProviderHolder, as the track's end handler reads it as one.
 */
public class Resource extends ProviderHolder {
    public void setSource(AudioCapture source) {
        setProvider(source);
    }

    public Object getValue() {
        return getProvider();
    }
}
