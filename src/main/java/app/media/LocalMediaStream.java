/*
 * Wraps an audio capture source and a video capture source as a local stream built on MediaQueue,
 * exposing device lists, mute, pause and device switching, plus named handler chains that fire
 * when those actions succeed. Each source gets one relay registered on it, which sends its events
 * back through onDeviceChange or onValueChanged to the frame handlers. initialize must run before
 * start or stop, which otherwise throw. start walks a request through audio, then video, adding a
 * track for each medium it opens. It reports success through the request's onStop callback or
 * failure through its onStart callback with a MediaErrorEvent, and stop detaches both sources and
 * clears the listeners.
 */
package app.media;

import app.network.ByteArrays;
import app.network.Callback2;
import app.network.Log2;
import app.network.NodeUtils;
import app.network.FunctionDelegate;
import app.network.StringUtils;

/**
 * Represents a local media stream.
 */
public class LocalMediaStream extends MediaQueue
{
    /**
     * Either source may be null, and most getters and actions below then fall back to an empty
     * list, 0, false or no action.
     */
    private AudioCapture audioSource;
    private VideoCapture videoSource;
    /**
     * Stored only for callers through the accessors; stop sets both to null.
     */
    private FunctionDelegate audioListener;
    private FunctionDelegate videoListener;
    /**
     * Held for callers through the accessors; nothing else in this class reads them, and stop
     * leaves them as they are.
     */
    private ScaleMode audioCapture;
    private ScaleMode videoCapture;
    /**
     * Handler chains built with NodeUtils.merge and reduced with NodeUtils.split; every firing
     * site checks for null, so a chain that was never added to is skipped.
     */
    private Callback2 audioFrameHandler;
    private Callback2 audioPausedHandler;
    private Callback2 audioResumedHandler;
    private Callback2 videoFrameHandler;
    private Callback2 videoPausedHandler;
    private Callback2 videoStoppedHandler;
    private Callback2 videoStartedHandler;
    private Callback2 videoResumedHandler;
    /**
     * Set by initialize and stopAudioRendering; start and stop throw while it is false, and
     * nothing in this class sets it back.
     */
    private boolean initialized = false;

    /**
     * Registered on the audio source with addOpenListener; it forwards each event to
     * onDeviceChange, which fires audioFrameHandler. Detaching works by passing this same instance
     * to removeOpenListener.
     */
    private Callback2 audioEventForwarder = new AudioEventRelay(this, this);

    /**
     * Registered on the video source with addValueChangedListener; it forwards each event to
     * onValueChanged, which fires videoFrameHandler.
     */
    private Callback2 videoEventForwarder = new VideoEventRelay(this, this);

    /**
     * Adds a handler invoked with audio source events.
     */
    public void addAudioFrameHandler(Callback2 value)
    {
        // This chain fires from onDeviceChange with the forwarded DeviceChangeEvent, not with this
        // stream as the state handlers below are.
        audioFrameHandler = (Callback2)NodeUtils.merge(audioFrameHandler, value);
    }

    /**
     * Adds a handler invoked when audio is paused.
     */
    public void addAudioPausedHandler(Callback2 value)
    {
        // Fired with this stream only after closeLine in pauseAudio returns true.
        audioPausedHandler = (Callback2)NodeUtils.merge(audioPausedHandler, value);
    }

    /**
     * Adds a handler invoked when audio is resumed.
     */
    public void addAudioResumedHandler(Callback2 value)
    {
        // Fired with this stream only after openLine in resumeAudio returns true.
        audioResumedHandler = (Callback2)NodeUtils.merge(audioResumedHandler, value);
    }

    /**
     * Adds a handler invoked with video source events.
     */
    public void addVideoFrameHandler(Callback2 value)
    {
        // This chain fires from onValueChanged with the forwarded ValueChangedEvent.
        this.videoFrameHandler = (Callback2)NodeUtils.merge(videoFrameHandler, value);
    }

    /**
     * Adds a handler invoked when video is paused.
     */
    public void addVideoPausedHandler(Callback2 value)
    {
        // Fired with this stream only after stopInternal in pauseVideo returns true.
        videoPausedHandler = (Callback2)NodeUtils.merge(videoPausedHandler, value);
    }

    /**
     * Adds a handler invoked when video is stopped.
     */
    public void addVideoStoppedHandler(Callback2 value)
    {
        // Fired by stopVideo when the source's pauseVideo returns true.
        videoStoppedHandler = (Callback2)NodeUtils.merge(videoStoppedHandler, value);
    }

    /**
     * Adds a handler invoked when video is started.
     */
    public void addVideoStartedHandler(Callback2 value)
    {
        // Fired by toggleVideoPause when the source's resumeVideo returns true.
        videoStartedHandler = (Callback2)NodeUtils.merge(videoStartedHandler, value);
    }

    /**
     * Adds a handler invoked when video is resumed.
     */
    public void addVideoResumedHandler(Callback2 value)
    {
        // Fired with this stream only after startInternal in resumeVideo returns true.
        videoResumedHandler = (Callback2)NodeUtils.merge(videoResumedHandler, value);
    }

    /**
     * A null source is skipped, so setAudioSource(null) ends with no relay registered anywhere.
     */
    private void attachAudioListener(AudioCapture source)
    {
        if (source != null)
        {
            source.addOpenListener(this.audioEventForwarder);
        }
    }

    private void attachVideoListener(VideoCapture source)
    {
        if (source != null)
        {
            source.addValueChangedListener(this.videoEventForwarder);
        }
    }

    /**
     * Called with the outgoing source before the field changes; a null source, as on the first
     * assignment, is skipped.
     */
    private void detachAudioListener(AudioCapture source)
    {
        if (source != null)
        {
            source.removeOpenListener(this.audioEventForwarder);
        }
    }

    private void detachVideoListener(VideoCapture source)
    {
        if (source != null)
        {
            source.removeValueChangedListener(this.videoEventForwarder);
        }
    }

    /**
     * Gets the audio source.
     */
    public AudioCapture getAudioSource()
    {
        return audioSource;
    }

    /**
     * Gets a list of the currently available audio devices.
     */
    public String[] getAudioDevices()
    {
        String[] result;

        // Without a source the result is a fresh empty array, so callers can take its length
        // without a null check.
        AudioCapture audioSourceHolder = getAudioSource();
        if (audioSourceHolder == null) {
            result = new String[] {};
            return result;
        }

        result = audioSourceHolder.getDeviceNames();

        return result;
    }

    /**
     * Index of the active audio device, or 0 without an audio source.
     */
    public int getAudioDevice()
    {
        int result;

        AudioCapture audioSourceHolder = getAudioSource();
        // 0 is also a valid device index, so a 0 result alone does not show that a source is
        // present.
        if (audioSourceHolder == null)
            return 0;

        result = audioSourceHolder.getDeviceId();

        return result;
    }

    /**
     * Indicates whether the audio source is muted.
     */
    public boolean isAudioMuted()
    {
        boolean result;

        AudioCapture audioSourceHolder = getAudioSource();
        // Muted means a source exists but is not capturing; with no source the answer is false, so
        // toggleAudio then takes the pause path, which returns false.
        if (audioSourceHolder != null && !audioSourceHolder.isCapturing())
        {
            result = true;
            return result;
        }

        result = false;

        return result;
    }

    public FunctionDelegate getAudioListener()
    {
        return audioListener;
    }

    public FunctionDelegate getVideoListener()
    {
        return videoListener;
    }

    public ScaleMode getAudioCapture()
    {
        return audioCapture;
    }
    public ScaleMode getVideoCapture()
    {
        return videoCapture;
    }

    /**
     * The width of the video in pixels.
     */
    public int getVideoWidth()
    {
        int result;

        VideoCapture videoSourceHolder = getVideoSource();
        if (videoSourceHolder == null)
        {
            return 0;
        }

        // The value is the source's maximum width, not a measured frame size; it is 0 with no
        // source.
        result = videoSourceHolder.getMaxWidth();

        return result;
    }

    /**
     * The height of the video in pixels.
     */
    public int getVideoHeight()
    {
        int result;

        VideoCapture videoSourceHolder = getVideoSource();
        if (videoSourceHolder == null)
        {
            return 0;
        }

        // Likewise the source's maximum height.
        result = videoSourceHolder.getMaxHeight();

        return result;
    }

    /**
     * Gets the video source.
     */
    public VideoCapture getVideoSource()
    {
        return videoSource;
    }

    /**
     * Gets a list of the currently available video devices.
     */
    public String[] getVideoDevices()
    {
        String[] result;

        VideoCapture videoSourceHolder = getVideoSource();
        if (videoSourceHolder == null)
        {
            result = new String[] {};
            return result;
        }

        // Same empty-array fallback as getAudioDevices.
        result = videoSourceHolder.getDeviceNames();

        return result;
    }

    /**
     * Index of the active video input device, or 0 without a video source.
     */
    public int getVideoDevice()
    {
        int result;

        VideoCapture videoSourceHolder = getVideoSource();
        if (videoSourceHolder == null)
        {
            return 0;
        }

        result = videoSourceHolder.getDeviceIndex();

        return result;
    }

    /**
     * Indicates whether the video is muted.
     */
    public boolean isVideoMuted()
    {
        boolean result;

        VideoCapture videoSourceHolder = getVideoSource();
        // Muted means the source exists and is not running; isVideoPaused is decided by a
        // different source call, isPaused.
        if (videoSourceHolder != null && !videoSourceHolder.isRunning())
        {
            result = true;
            return result;
        }

        result = false;

        return result;
    }

    /**
     * Indicates whether the video is paused.
     */
    public boolean isVideoPaused()
    {
        boolean result;

        VideoCapture videoSourceHolder = getVideoSource();
        if (videoSourceHolder != null && videoSourceHolder.isPaused())
        {
            result = true;
            return result;
        }

        result = false;

        return result;
    }

    /**
     * Initializes the stream.
     */
    public void initialize(Callback2 done)
    {
        // Only the flag is set and done is called with this stream; no device is opened, so done
        // runs before initialize returns.
        initialized = true;

        if (done != null)
        {
            done.invoke(this);
        }
    }

    /**
     * Initializes the stream without a callback.
     */
    public void stopAudioRendering()
    {
        // Same effect as initialize(null): it sets the flag and touches no audio.
        initialize(null);
    }

    /**
     * Stops video on the video source.
     */
    public boolean stopVideo()
    {
        boolean result;

        VideoCapture videoSourceHolder = getVideoSource();
        // The source's pauseVideo decides success; videoStoppedHandler fires only when it returns
        // true, and the result is false with no source.
        if (videoSourceHolder != null && videoSourceHolder.pauseVideo())
        {
            if (videoStoppedHandler != null)
              videoStoppedHandler.invoke(this);

            result = true;
            return result;
        }

        result = false;

        return result;
    }

    /**
     * Pauses audio playback.
     */
    public boolean pauseAudio()
    {
        boolean result = false;

        AudioCapture audioSourceHolder = getAudioSource();
        // Proceeds only while audio is unmuted, that is, while the source is capturing; pausing an
        // already muted stream returns false without calling closeLine.
        if (audioSourceHolder != null && !this.isAudioMuted())
        {
            try
            {
                // An exception from closeLine is logged and leaves result false, so the paused
                // handler is not fired.
                result = audioSourceHolder.closeLine();
            }
            catch (Exception ex)
            {
                Log2.logFatal("Could not pause audio.", ex);
            }

            if (result && this.audioPausedHandler != null)
            {
                this.audioPausedHandler.invoke(this);
            }
        }

        return result;
    }

    /**
     * Pauses video streaming.
     */
    public boolean pauseVideo()
    {
        boolean result = false;

        VideoCapture resumeResult = getVideoSource();
        // Proceeds only while the source is running; a stopped source returns false without
        // calling stopInternal.
        if (resumeResult != null && !this.isVideoMuted())
        {
            try
            {
                result = resumeResult.stopInternal();
            }
            catch (Exception ex)
            {
                Log2.logFatal("Could not pause video.", ex);
            }

            if (result && this.videoPausedHandler != null)
            {
                this.videoPausedHandler.invoke(this);
            }
        }

        return result;
    }

    /**
     * Reached through the audio relay, which swallows any exception thrown by the handlers here.
     */
    void onDeviceChange(DeviceChangeEvent e)
    {
        if (this.audioFrameHandler != null)
        {
            this.audioFrameHandler.invoke(e);
        }
    }

    /**
     * Reached through the video relay; videoFrameHandler receives the event object itself.
     */
    void onValueChanged(ValueChangedEvent e)
    {
        if (this.videoFrameHandler != null)
        {
            this.videoFrameHandler.invoke(e);
        }
    }

    private void dispatchStartError(MediaStartRequest request, Exception ex)
    {
        // Nothing is dispatched when the request has no onStart callback. The event copies the
        // request's device numbers, video size and frame rate and carries this stream and the error.
        Callback2 onStart = request.getOnStart();
        if (onStart != null)
        {
            MediaErrorEvent evt_ = new MediaErrorEvent();
            evt_.setAudioEnabled(request.isAudioEnabled());
            evt_.setAudioDeviceNumber(request.getAudioDeviceNumber());
            evt_.setVideoEnabled(request.isVideoEnabled());
            evt_.setVideoDeviceNumber(request.getVideoDeviceNumber());
            evt_.setVideoWidth(request.getVideoWidth());
            evt_.setVideoHeight(request.getVideoHeight());
            evt_.setVideoFrameRate(request.getVideoFrameRate());
            evt_.setStream(this);
            evt_.setError(ex);
            onStart.invoke(evt_);
        }
    }

    /**
     * Called on every path that ends without error: start with no media enabled, audio-only
     * success, and video success. Like dispatchStartError it copies the request's fields, but the
     * event carries no error, and nothing is sent when onStop is null.
     */
    private void dispatchStopEvent(MediaStartRequest request)
    {
        Callback2 onStop = request.getOnStop();
        if (onStop != null)
        {
            MediaEvent evt_ = new MediaEvent();
            evt_.setAudioEnabled(request.isAudioEnabled());
            evt_.setAudioDeviceNumber(request.getAudioDeviceNumber());
            evt_.setVideoEnabled(request.isVideoEnabled());
            evt_.setVideoDeviceNumber(request.getVideoDeviceNumber());
            evt_.setVideoWidth(request.getVideoWidth());
            evt_.setVideoHeight(request.getVideoHeight());
            evt_.setVideoFrameRate(request.getVideoFrameRate());
            evt_.setStream(this);
            onStop.invoke(evt_);
        }
    }

    /**
     * Removes a handler for audio source events.
     */
    public void removeAudioFrameHandler(Callback2 value)
    {
        // Hands the current chain and value to NodeUtils.split and keeps what it returns, undoing
        // addAudioFrameHandler.
        audioFrameHandler = (Callback2)NodeUtils.split(audioFrameHandler, value);
    }

    /**
     * Removes a handler invoked when audio is paused.
     */
    public void removeAudioPausedHandler(Callback2 value)
    {
        audioPausedHandler = (Callback2)NodeUtils.split(audioPausedHandler, value);
    }

    /**
     * Removes a handler invoked when audio is resumed.
     */
    public void removeAudioResumedHandler(Callback2 value)
    {
        audioResumedHandler = (Callback2)NodeUtils.split(audioResumedHandler, value);
    }

    /**
     * Removes a handler for video source events.
     */
    public void removeVideoFrameHandler(Callback2 value)
    {
        videoFrameHandler = (Callback2)NodeUtils.split(videoFrameHandler, value);
    }

    /**
     * Removes a handler invoked when video is paused.
     */
    public void removeVideoPausedHandler(Callback2 value)
    {
        videoPausedHandler = (Callback2)NodeUtils.split(videoPausedHandler, value);
    }

    public void removeVideoStoppedHandler(Callback2 value)
    {
        videoStoppedHandler = (Callback2)NodeUtils.split(videoStoppedHandler, value);
    }

    public void removeVideoStartedHandler(Callback2 value)
    {
        videoStartedHandler = (Callback2)NodeUtils.split(videoStartedHandler, value);
    }

    public void removeVideoResumedHandler(Callback2 value)
    {
        videoResumedHandler = (Callback2)NodeUtils.split(videoResumedHandler, value);
    }

    /**
     * Resumes audio playback.
     */
    public boolean resumeAudio()
    {
        boolean result = false;

        AudioCapture resumeResult = getAudioSource();
        // Runs only while muted, meaning the source exists but is not capturing; an active source
        // returns false.
        if (resumeResult != null && this.isAudioMuted())
        {
            try
            {
                result = resumeResult.openLine();
            }
            catch (Exception ex)
            {
                Log2.logFatal("Could not resume audio.", ex);
            }

            if (result && this.audioResumedHandler != null)
            {
                this.audioResumedHandler.invoke(this);
            }
        }

        return result;
    }

    /**
     * Resumes video streaming.
     */
    public boolean resumeVideo()
    {
        boolean result = false;

        VideoCapture resumeResult = getVideoSource();
        // Requires a stopped source and calls startInternal, the same call startVideo uses to
        // begin capture.
        if (resumeResult != null && this.isVideoMuted())
        {
            try
            {
                result = resumeResult.startInternal();
            }
            catch (Exception ex)
            {
                Log2.logFatal("Could not resume video.", ex);
            }

            if (result && this.videoResumedHandler != null)
            {
                this.videoResumedHandler.invoke(this);
            }
        }

        return result;
    }

    /**
     * Sets the audio source.
     */
    public void setAudioSource(AudioCapture value)
    {
        // The detach must read the field before the assignment, since afterwards the old source
        // can no longer be reached. Passing null leaves no audio source and no audio relay
        // registered.
        this.detachAudioListener(this.audioSource);

        this.audioSource = value;

        this.attachAudioListener(this.audioSource);
    }

    /**
     * Sets the active audio device.
     */
    public void setAudioDevice(int index)
    {
        AudioCapture audioSourceHolder = getAudioSource();
        // No range check: index goes to switchDevice as given, unless there is no source or it
        // already equals the current device id.
        if (audioSourceHolder == null || audioSourceHolder.getDeviceId() == index)
        {
            return;
        }

        audioSourceHolder.switchDevice(index);
    }

    public void setAudioListener(FunctionDelegate value)
    {
        audioListener = value;
    }

    public void setVideoListener(FunctionDelegate value)
    {
        videoListener = value;
    }

    public void setAudioCapture(ScaleMode value)
    {
        audioCapture = value;
    }

    public void setVideoCapture(ScaleMode value)
    {
        videoCapture = value;
    }

    /**
     * Sets the video source.
     */
    public void setVideoSource(VideoCapture value)
    {
        // Same detach-then-assign order as setAudioSource, using the video relay.
        this.detachVideoListener(this.videoSource);

        this.videoSource = value;

        this.attachVideoListener(this.videoSource);
    }

    /**
     * Sets the active video input device.
     */
    public void setVideoDevice(int index)
    {
        VideoCapture videoSourceHolder = getVideoSource();
        // The switch is skipped when the index already matches getDeviceIndex; any other index
        // goes to switchDevice unchecked.
        if (videoSourceHolder == null || videoSourceHolder.getDeviceIndex() == index)
        {
            return;
        }

        videoSourceHolder.switchDevice(index);
    }

    /**
     * Starts an audio or video feed.
     */
    public void start(MediaStartRequest request) throws Exception
    {
        // Checked first, so an uninitialized stream neither touches devices nor calls the
        // request's callbacks.
        if (!initialized)
            throw new Exception("Local media stream must be initialized using Initialize before calling Start.");

        // Audio is tried first, and its success path goes on to video when requested, so a request
        // with both enabled opens audio, then video, then fires onStop.
        if (request.isAudioEnabled())
        {
            this.startAudio(request);
        }
        else if (request.isVideoEnabled())
        {
            this.startVideo(request);
        }
        else
        {
            // Neither medium enabled: success is reported straight away through onStop with the
            // request's settings.
            this.dispatchStopEvent(request);
        }
    }

    private void startAudio(MediaStartRequest request)
    {
        // With no audio source set, getAudioSource() returns null and the calls below throw. The
        // catch then reports it as a start failure.
        try
        {
            // Video fields from the request are copied along with the audio device number; the
            // sample rate and channel count come from AudioEncoder defaults, not from the request.
            UserMediaOptions settings = new UserMediaOptions();
            settings.setFormat(this);
            settings.setVideoEnabled(request.isVideoEnabled());
            settings.setVideoDeviceNumber(request.getVideoDeviceNumber());
            settings.setVideoWidth(request.getVideoWidth());
            settings.setVideoHeight(request.getVideoHeight());
            settings.setVideoFrameRate(request.getVideoFrameRate());
            settings.setDeviceNumber(request.getAudioDeviceNumber());
            settings.setSampleRate(AudioEncoder.getDefaultSampleRate());
            settings.setChannels(AudioEncoder.getDefaultChannels());

            this.getAudioSource().initialize(settings);
            // The audio track is added before the line is opened.
            super.addAudioTrack(MediaTrack.newAudioTrack(this.getAudioSource(), true));
            // A false result from openLine becomes an exception with its own message, so both
            // kinds of failure reach onStart the same way.
            if (this.getAudioSource().openLine())
            {
                this.startAudioOrVideo(request);
            }
            else
            {
                this.handleAudioFailure(request, new Exception("Audio device is unavailable."));
            }
        }
        catch (Exception ex)
        {
            this.handleAudioFailure(request, ex);
        }
    }

    /**
     * stop sets both sources to null, so after a failed start new sources must be set before
     * trying again. Any exception from stop is discarded so that the error report still goes out.
     */
    private void handleAudioFailure(MediaStartRequest request, Exception ex)
    {
        try
        {
            this.stop();
        } catch (Exception e) {
        }

        // Example: openLine returns false, so the inner message fills {0} and reads "Could not
        // access audio device. Audio device is unavailable.", with the inner exception kept as the
        // cause.
        this.dispatchStartError(request, new Exception(StringUtils.format("Could not access audio device. {0}", (Object) ex.getMessage()), ex));
    }

    /**
     * Runs once audio has opened: video follows if requested; otherwise audio-only success is
     * reported through onStop.
     */
    private void startAudioOrVideo(MediaStartRequest request)
    {
        if (request.isVideoEnabled())
        {
            this.startVideo(request);
        }
        else
        {
            this.dispatchStopEvent(request);
        }
    }

    private void startVideo(MediaStartRequest request)
    {
        try
        {
            // Width, height and frame rate come from the request, while the clock rate comes from
            // VideoCodec.getClockRate2.
            CaptureSettings settings = new CaptureSettings();
            settings.setFormat(this);
            settings.setAudioEnabled(request.isAudioEnabled());
            settings.setAudioDeviceNumber(request.getAudioDeviceNumber());
            settings.setDeviceNumber(request.getVideoDeviceNumber());
            settings.setWidth(request.getVideoWidth());
            settings.setHeight(request.getVideoHeight());
            settings.setFrameRate(request.getVideoFrameRate());
            settings.setClockRate(VideoCodec.getClockRate2());

            // With no video source set, this throws and is reported as a video start failure. When
            // audio started first, the failure path's stop also drops the audio source.
            this.getVideoSource().initialize(settings);
            super.addVideoTrack(MediaTrack.newVideoTrack(this.getVideoSource(), true));
            if (this.getVideoSource().startInternal())
            {
                this.startVideoOnly(request);
            }
            else
            {
                this.handleVideoFailure(request, new Exception("Video device is unavailable."));
            }
        }
        catch (Exception ex)
        {
            this.handleVideoFailure(request, ex);
        }
    }

    /**
     * Same as handleAudioFailure, but the message carries the video prefix.
     */
    private void handleVideoFailure(MediaStartRequest request, Exception ex)
    {
        try
        {
            this.stop();
        } catch (Exception e) {
        }

        this.dispatchStartError(request, new Exception(StringUtils.format("Could not access video device. {0}", (Object) ex.getMessage()), ex));
    }

    /**
     * Final success step after video starts; it only reports through onStop.
     */
    private void startVideoOnly(MediaStartRequest request)
    {
        this.dispatchStopEvent(request);
    }

    /**
     * Stops an audio or video feed.
     */
    public void stop() throws Exception
    {
        if (!this.initialized)
            throw new Exception("Local media stream must be initialized using Initialize before calling Stop.");

        // Order matters: sources are detached with the old forwarders. Replacing the
        // forwarders first would detach nothing and leave the old listeners on the sources.
        super.reset();

        // Each setter detaches its relay from the outgoing source before storing null.
        this.setAudioSource(null);
        this.setVideoSource(null);
        this.setAudioListener(null);
        this.setVideoListener(null);

        this.audioEventForwarder = new AudioEventRelay(this, this);
        this.videoEventForwarder = new VideoEventRelay(this, this);
    }

    /**
     * Frees the capture devices: the audio line closes and the video source is released.
     */
    public void release()
    {
        // Unlike stop, this leaves the sources and relays in place and fires no paused handlers.
        AudioCapture audio = getAudioSource();
        VideoCapture video = getVideoSource();
        if (audio != null)
            audio.closeLine();
        if (video != null)
            video.release();
    }

    /**
     * Toggles audio playback.
     */
    public boolean toggleAudio()
    {
        // Resumes when muted, otherwise pauses; with no source, both branches return false.
        return this.isAudioMuted() ? this.resumeAudio() : this.pauseAudio();
    }

    /**
     * Toggles video streaming.
     */
    public boolean toggleVideo()
    {
        return this.isVideoMuted() ? this.resumeVideo() : this.pauseVideo();
    }

    /**
     * Toggles video paused/stopped.
     */
    public boolean toggleAudioPause()
    {
        // Acts only on the video source: when it reports paused, toggleVideoPause starts it again,
        // otherwise stopVideo is called.
        return this.isVideoPaused() ? this.toggleVideoPause() : this.stopVideo();
    }

    /**
     * Starts video on the video source again.
     */
    public boolean toggleVideoPause()
    {
        boolean result;

        VideoCapture resumeResult = getVideoSource();
        // Success fires videoStartedHandler; videoResumedHandler is used only by resumeVideo.
        if (resumeResult != null && resumeResult.resumeVideo())
        {
            if (videoStartedHandler != null)
            {
                videoStartedHandler.invoke(this);
            }

            result = true;
            return result;
        }

        result = false;

        return result;
    }

    /**
     * Selects the video device whose index is the video width.
     */
    public void switchAudioDevice()
    {
        // Passes getVideoWidth as a device index; with no video source the width is 0 and
        // setVideoDevice returns early.
        this.setVideoDevice(this.getVideoWidth());
    }

    /**
     * Switches to the next audio device.
     */
    public void nextAudioDevice()
    {
        // Wraps around: with 3 devices and current index 2, nextIndex is 3, which is not below 3,
        // so it becomes 0. With no source, setAudioDevice returns without switching.
        int length = ByteArrays.getLength(this.getAudioDevices());
        int nextIndex = this.getAudioDevice() + 1;
        if (nextIndex >= length)
        {
            nextIndex = 0;
        }

        this.setAudioDevice(nextIndex);
    }

    /**
     * Switches to the next video input device.
     */
    public void nextVideoDevice()
    {
        // Same wrap as nextAudioDevice: with 2 devices, index 1 goes to 0 and index 0 goes to 1.
        int length = ByteArrays.getLength(this.getVideoDevices());
        int nextIndex = this.getVideoDevice() + 1;
        if (nextIndex >= length)
        {
            nextIndex = 0;
        }
        
        this.setVideoDevice(nextIndex);
    }

    /**
     * Selects the video device whose index is the video height.
     */
    public void switchVideoDevice()
    {
        // Passes getVideoHeight as a device index, so the same early return applies with no
        // source.
        this.setVideoDevice(this.getVideoHeight());
    }
}
