// Stand-in for a sound device (javax.sound.sampled): this machine has none, and a device is not
// rebuilt. Registered through META-INF/services/javax.sound.sampled.spi.MixerProvider.
package sounddevice;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in: offers two loopback sound devices ("Loopback 1" and "Loopback 2"), so that a caller
 * can list devices and switch between them. Each is a {@link MemoryMixer}.
 */
public class MemoryMixerProvider extends MixerProvider {
    private static final MemoryMixer[] MIXERS = { new MemoryMixer("Loopback 1"), new MemoryMixer("Loopback 2") };

    @Override
    public Mixer.Info[] getMixerInfo() {
        Mixer.Info[] infos = new Mixer.Info[MIXERS.length];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = MIXERS[i].getMixerInfo();
        }
        return infos;
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        for (MemoryMixer mixer : MIXERS) {
            if (mixer.getMixerInfo().equals(info)) {
                return mixer;
            }
        }
        throw new IllegalArgumentException("No such mixer: " + info);
    }
}
