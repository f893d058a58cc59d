/*
 * Adapts a Callback2 to LocalMediaStream.onDeviceChange: invoke casts its value to
 * DeviceChangeEvent and passes it to target, discarding any exception the target throws.
 */
package app.media;

import app.network.Callback2;

class AudioEventRelay extends Callback2
{
    final LocalMediaStream owner;
    final LocalMediaStream target;

    AudioEventRelay(LocalMediaStream owner, LocalMediaStream target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object value)
    {
        forwardDeviceChange((DeviceChangeEvent)value);
    }

    public void forwardDeviceChange(DeviceChangeEvent e)
    {
        try
        {
            this.target.onDeviceChange(e);
        } catch (Exception ex) {
        }
    }
}
