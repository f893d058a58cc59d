package app.media;

import app.network.AttributeMap;
import app.network.Callback2;
import app.network.Integers;
import app.network.Log2;
import app.network.MathUtil;
import app.network.NodeUtils;
import app.network.StringUtils;
import javax.sound.sampled.LineUnavailableException;

/**
Base class for capturing audio from a device.
*/

public abstract class AudioCapture extends PlainEvent
{
    /**
     * channels and sampleRate are copied from the settings in initialize and stay zero until
     * then.
     */
    private int channels;
    private Callback2 openListener, startListener, frameListener, startedListener, stoppedListener;
    private AttributeMap deviceNumber = new AttributeMap();
    private int sampleRate;
    /**
     * initialized, running, processing and capturing are set under initLock, runLock, processLock
     * and captureLock respectively.
     */
    private boolean initialized, running, processing, capturing;
    private Object initLock = new Object(), runLock = new Object(), processLock = new Object(),
        captureLock = new Object();
    private int deviceId;
    private float gain = 1.0f;

    protected AudioCapture()
    {
    }

    /**
    Adds an event callback. Format: function (app.media.DeviceChangeEvent).
        <p>
        Raised when the device ID changes.
        
    @param cb Callback to add.
    */

    public void addOpenListener(Callback2 cb)
    {
        // merge returns a new combined callback that replaces the field, so each add and remove
        // swaps the whole chain.
        openListener = (Callback2)NodeUtils.merge(openListener, cb);
    }

    /**
    Adds an event callback. Format: function (app.transport.media.Resource).
        <p>
        Raised by beginProcessing.
        
    @param cb Callback to add.
    */

    public void addStartListener(Callback2 cb)
    {
        startListener = (Callback2)NodeUtils.merge(startListener, cb);
    }

    /**
    Adds an event callback. Format: function (app.media.ProcessEvent).
        <p>
        This event fires for each processed frame of audio data.
        
    @param cb Callback to add.
    */

    public void addFrameListener(Callback2 cb)
    {
        frameListener = (Callback2)NodeUtils.merge(frameListener, cb);
    }

    /**
    Adds an event callback. Format: function (app.media.ProviderReference).
        <p>
        Raised by start.
        
    @param cb Callback to add.
    */

    public void addStartedListener(Callback2 cb)
    {
        startedListener = (Callback2)NodeUtils.merge(startedListener, cb);
    }

    /**
    Adds an event callback. Format: function (app.media.StoppedEvent).
        <p>
        This event fires after capture is stopped (see stop method).
        
    @param cb Callback to add.
    */

    public void addStoppedListener(Callback2 cb)
    {
        stoppedListener = (Callback2)NodeUtils.merge(stoppedListener, cb);
    }

    /**
     * Succeeds at most once per instance: processing is never cleared in this class, so later
     * calls return false without calling onStart or the listeners.
     */
    boolean beginProcessing()
    {
        synchronized (processLock)
        {
            if (processing) return false;

            processing = true;
            // onStart runs while processLock is held, so isProcessing on another thread waits
            // until it returns.
            onStart();
        }

        // Read the field once so a concurrent removeStartListener can't change it between the null
        // check and invoke.
        final Callback2 listener = startListener;

        if (listener != null)
        {
            Resource ev = new Resource();
            ev.setSource(this);
            listener.invoke(ev);
        }

        return true;
    }

    /**
    Returns the number of channels, taken from the settings at initialization.
    */

    public int getChannels()
    {
        return this.channels;
    }

    /**
    Returns the sample rate, taken from the settings at initialization.
    */

    public int getSampleRate()
    {
        return this.sampleRate;
    }

    /**
    Gets the number of the capture device, empty when none was chosen. Set at
        initialization and when the device is switched.
    */

    public AttributeMap getDeviceNumber()
    {
        return this.deviceNumber;
    }

    /**
    Returns the ID of the audio device to capture.
    */

    public int getDeviceId()
    {
        return this.deviceId;
    }

    /**
    True once beginProcessing has been called.
    */

    public boolean isProcessing()
    {
        synchronized (processLock)
        {
            return this.processing;
        }
    }

    /**
    Indicates whether initialize has been called yet.
    */

    public boolean isInitialized()
    {
        synchronized (initLock)
        {
            return this.initialized;
        }
    }

    /**
    True between a call to start and a call to stop.
    */

    public boolean isRunning()
    {
        synchronized (runLock)
        {
            return this.running;
        }
    }

    /**
    True if the device has been opened through openLine and not closed since.
    */

    public boolean isCapturing()
    {
        synchronized (captureLock)
        {
            return this.capturing;
        }
    }

    /**
    A number used to multiply audio samples to amplify or attenuate them. If 1, no change is made.
    */

    public float getGain()
    {
        return this.gain;
    }

    /**
    Marks the instance as running and raises the started listeners.
        
    @return TRUE if started. FALSE otherwise (e.g., if already started).
    */

    public boolean start()
    {
        // Only the first start after a stop passes this check; the listeners are raised after
        // runLock is released.
        synchronized (runLock)
        {
            if (running) return false;
            running = true;
        }

        // Snapshot so a concurrent remove can't null the field between the check and invoke.
        final Callback2 listener = startedListener;

        if (listener != null)
        {
            ProviderReference ev = new ProviderReference();
            ev.setProvider(this);
            listener.invoke(ev);
        }

        return true;
    }

    /*
    Processes an audio frame, raising frame events. If the instance is running (i.e., isRunning
        returns true), the frame is played; otherwise, if the gain is set to something other than 1,
        the samples are multiplied by the gain value.
        
    @param frame Frame to process.
    */

    protected void processFrame(AudioBuffer frame)
    {
        processFrame(frame, null);
    }

    /**
    Processes an audio frame, raising frame events. If the instance is running (i.e., isRunning
        returns true), the frame is played; otherwise, if the gain is set to something other than 1,
        the samples are multiplied by the gain value.
        
    @param frame Frame to process.
    @param seasoningNames Names passed on to the frame listeners.
    */

    protected void processFrame(AudioBuffer frame, String[] seasoningNames)
    {
        // When running, the frame is played and the gain step is skipped.
        if (isRunning())
        {
            frame.play();
        }
        else if (getGain() != 1)
        {
            // Samples are 16-bit, two bytes each, so the index steps by 2 and each sample is
            // scaled in place.
            for (int i = frame.getOffset(); i < frame.getOffset() + frame.getLength(); i += 2)
            {
                float sample = (float)ByteUtils.readShort(frame.getData(), i);
                sample *= getGain();

                // Clamp before narrowing. With gain 2.0 a sample of 20000 becomes 40000 and is
                // written as 32767, not wrapped to a negative value.
                if (sample > Short.MAX_VALUE) sample = Short.MAX_VALUE;

                if (sample < Short.MIN_VALUE) sample = Short.MIN_VALUE;

                // The scaled sample goes back into the same array, so frame listeners receive the
                // modified data.
                ByteUtils.writeShort((short)sample, frame.getData(), i);
            }
        }

        final Callback2 listener = frameListener;

        if (listener != null)
        {
            ProcessEvent ev = new ProcessEvent();
            ev.setSource(this);
            ev.setFrame(frame);
            // Null when the one-argument overload was used.
            ev.setNames(seasoningNames);
            listener.invoke(ev);
        }
    }

    /**
    Removes an event callback. Format: function (app.media.DeviceChangeEvent).
        
    @param cb Callback to remove.
    */

    public void removeOpenListener(Callback2 cb)
    {
        openListener = (Callback2)NodeUtils.split(openListener, cb);
    }

    /**
    Removes an event callback. Format: function (app.transport.media.Resource).
        
    @param cb Callback to remove.
    */

    public void removeStartListener(Callback2 cb)
    {
        startListener = (Callback2)NodeUtils.split(startListener, cb);
    }

    /**
    Removes an event callback. Format: function (app.media.ProcessEvent).
        
    @param cb Callback to remove.
    */

    public void removeFrameListener(Callback2 cb)
    {
        frameListener = (Callback2)NodeUtils.split(frameListener, cb);
    }

    /**
    Removes an event callback. Format: function (app.media.ProviderReference).
        
    @param cb Callback to remove.
    */

    public void removeStartedListener(Callback2 cb)
    {
        startedListener = (Callback2)NodeUtils.split(startedListener, cb);
    }

    /**
    Removes an event callback. Format: function (app.media.StoppedEvent).
        
    @param cb Callback to remove.
    */

    public void removeStoppedListener(Callback2 cb)
    {
        stoppedListener = (Callback2)NodeUtils.split(stoppedListener, cb);
    }

    /*
    Sets the deviceId property to the specified value and fires the openListener callback.
        
    @param val Device ID.
    */

    protected void setDeviceId(int val)
    {
        // Previous ID, captured before the field is overwritten.
        int thisVal = deviceId;
        deviceId = val;

        final Callback2 listener = openListener;

        if (listener != null)
        {
            DeviceChangeEvent ev = new DeviceChangeEvent();
            ev.setSource(this);
            ev.setNewDevice(thisVal);
            ev.setOldDevice(val);
            listener.invoke(ev);
        }
    }

    /**
    Assigns a new value to the gain property. Values below 0 are raised to 0.
        
    @param val New gain.
    */

    public void setGain(float val)
    {
        // Negative gains become 0, so setGain(-0.5f) silences samples passed through processFrame.
        this.gain = MathUtil.max(val, 0.0f);
    }

    /*
    Marks capture as open and calls openDevice.
        
    @return Result of openDevice, or FALSE if already open.
    */

    boolean openLine()
        throws LineUnavailableException
    {
        // capturing is set before openDevice runs and stays set if openDevice returns false or
        // throws, so a later closeLine still calls closeDevice.
        synchronized (captureLock)
        {
            if (capturing) return false;

            capturing = true;
            return openDevice();
        }
    }

    /*
    Closes the device through closeDevice if it is open.
        
    @return TRUE if the device was closed, FALSE if it was not open.
    */

    boolean closeLine()
    {
        synchronized (captureLock)
        {
            if (capturing)
            {
                capturing = false;
                // closeDevice runs while captureLock is held, so openLine and isCapturing wait for
                // it.
                closeDevice();
                return true;
            }

            return false;
        }
    }

    /**
    Switches to a different device by closing the current one and opening the new one.
        
    @param id A value specifying the id.
    @return TRUE if successful, FALSE if not.
    */

    public boolean switchDevice(int id)
    {
        // Asking for the current device returns true without closing or reopening.
        if (id != deviceId)
        {
            try
            {
                // closeLine just returns false when nothing is open.
                closeLine();
                // The device number is replaced before openLine, so getDeviceNumber reflects the new device
                // even if opening fails.
                deviceNumber = new AttributeMap(id);
                return openLine();
            }
            catch (Exception x)
            {
                Log2.logFatal(StringUtils.format("Could not switch audio capture to device {0}.", Integers.toString(id)), x);
                return false;
            }
        }

        return true;
    }

    /*
    Marks the instance as no longer running and raises the stopped listeners.
        
    @return TRUE if stopped successfully, FALSE otherwise.
    */

    public boolean stop()
    {
        synchronized (runLock)
        {
            // Returns false unless start has succeeded since the last stop.
            if (!running) return false;
            running = false;
        }

        final Callback2 listener = stoppedListener;

        if (listener != null)
        {
            StoppedEvent ev = new StoppedEvent();
            ev.setSource(this);
            listener.invoke(ev);
        }

        return true;
    }

    /*
    Takes the settings applied to the audio capture and passes them to applyConfig. Only the first
        call has an effect.
        
    @param settings Settings to apply to the provider.
    @return TRUE if successful.
    */

    boolean initialize(UserMediaOptions settings)
    {
        // One-shot: initialized is set before applyConfig, so a throwing applyConfig still blocks
        // later calls.
        synchronized (initLock)
        {
            if (initialized) return false;

            initialized = true;
            deviceNumber = settings.getDeviceNumber();
            sampleRate = settings.getSampleRate();
            channels = settings.getChannels();
            applyConfig(settings);
            return true;
        }
    }

    /*
    Uses the specified capture settings to initialize audio capture.
        
    @param settings Settings to apply to the provider.
    */

    public abstract void applyConfig(UserMediaOptions settings);

    /**
    Called from beginProcessing.
    */

    public abstract void onStart();

    /**
    Called from openLine. Should open a device for reading.
    */

    public abstract boolean openDevice()
        throws LineUnavailableException;

    /**
    Called from closeLine. Should close the device.
    */

    public abstract void closeDevice();

    /**
    Gets a description of this device.
    */

    public abstract String getDescription();

    /**
    Returns a list of names for the available devices.
        
    @return String[]
    */

    public abstract String[] getDeviceNames();
}
