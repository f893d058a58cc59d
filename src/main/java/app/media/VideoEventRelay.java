/*
 * Adapts a Callback2 to LocalMediaStream.onValueChanged: invoke casts its value to
 * ValueChangedEvent and passes it to target, discarding any exception the target throws.
 */
package app.media;

import app.network.Callback2;

class VideoEventRelay extends Callback2
{
    final LocalMediaStream owner;
    final LocalMediaStream target;

    VideoEventRelay(LocalMediaStream owner, LocalMediaStream target)
    {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object value)
    {
        forwardValueChanged((ValueChangedEvent)value);
    }

    public void forwardValueChanged(ValueChangedEvent e)
    {
        try
        {
            this.target.onValueChanged(e);
        } catch (Exception ex) {
        }
    }
}
