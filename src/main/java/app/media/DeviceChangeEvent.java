/*
 * Carries an AudioCapture and two device IDs to that capture's open listeners;
 * AudioCapture.setDeviceId fills all three fields through the setters before it invokes the
 * listeners.
 */
package app.media;

/**
Describes the source of a DeviceChangeEvent event.
*/

public class DeviceChangeEvent
{
    private AudioCapture source;
    private int oldDevice, newDevice;

    public AudioCapture getSource()
    {
        return this.source;
    }

    public int getOldDevice()
    {
        return this.oldDevice;
    }

    public int getNewDevice()
    {
        return this.newDevice;
    }

    public void setSource(AudioCapture val)
    {
        this.source = val;
    }

    public void setOldDevice(int val)
    {
        this.oldDevice = val;
    }

    public void setNewDevice(int val)
    {
        this.newDevice = val;
    }
}
