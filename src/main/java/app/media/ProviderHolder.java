/*
 * Mutable holder for one AudioCapture reference, null until set.
 */
package app.media;

public class ProviderHolder {
    private AudioCapture provider;

    public AudioCapture getProvider() {
        return provider;
    }

    public void setProvider(AudioCapture value) {
        provider = value;
    }

}
