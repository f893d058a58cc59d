/*
 * Adapts AudioMixer.mixLoop to a callback: invoke casts its argument to TimerThread and runs the
 * owner's loop on that thread.
 */
package app.media;

import app.network.Callback2;
import app.network.TimerThread;

/* package */ class MixerRunnable extends Callback2
{
    /* package */ final AudioMixer mixer;
    /* package */ final AudioMixer owner;

    MixerRunnable(AudioMixer mixer, AudioMixer owner)
    {
        this.mixer = mixer;
        this.owner = owner;
    }
    
    @Override
    public void invoke(Object arg)
    {
        runMixLoop((TimerThread)arg);
    }
    
    public void runMixLoop(TimerThread timer)
    {
        try
        {
            // After a failure the mixer stays marked running, so start returns false until stop is
            // called.
            owner.mixLoop(timer);
        }
        catch (Exception x)
        {
            // Errors end the mix loop silently.
        }
    }
}
