package app.media;

import app.network.CastUtil;

/**
 * Provides a helper class for configuring your media streams.
 */
public class MediaSetup {

	/**
	 * Retrieves the names of the audio capture devices available to the system, useful for filling out your
	 * own device selection UI.
	 * @param provider the provider
	 * @return the mixer names
	 */
	public static String[] getMixerNames(AudioCapture provider) {
		// A missing provider yields an empty array, never null.
		if (provider == null) {
			return new String[] {  };
		}
		return provider.getDeviceNames();
	}

	/**
	 * Retrieves the names of the audio capture devices available to the system, useful for filling out your
	 * own device selection UI.
	 * @return the audio names
	 */
	public static String[] getAudioNames() {
		// Builds a throwaway capture provider just to list its devices.
		return MediaSetup.getMixerNames(MediaProviders.createAudioCapture());
	}

	/**
	 * Configure default values for a local media stream.
	 * @param getMediaArgs get media args
	 */
	public static void applyMediaDefaults(StreamConfig getMediaArgs) throws Exception {
		// Only fields left null are filled. If audio or video is requested and its default
		// provider is still null, the call fails. Listener and responder get defaults even when
		// their media is off.
		if (getMediaArgs == null) {
			throw new Exception("getMediaArgs cannot be null.");
		}
		if (getMediaArgs.isAudioEnabled()) {
			if (getMediaArgs.getSource() == null) {
				getMediaArgs.setSource(MediaProviders.createAudioCapture());
			}
			if (getMediaArgs.getSource() == null) {
				throw new Exception("AudioCaptureProvider must be set to capture audio media (no default exists for this platform).");
			}
		}
		if (getMediaArgs.getListener() == null) {
			getMediaArgs.setListener(MediaProviders.createAudioSinkFactory());
		}
		if (getMediaArgs.isVideoEnabled()) {
			if (getMediaArgs.getOutput() == null) {
				getMediaArgs.setOutput(MediaProviders.createVideoCapture(getMediaArgs.getWidthMode()));
			}
			if (getMediaArgs.getOutput() == null) {
				throw new Exception("VideoCaptureProvider must be set to capture video media (no default exists for this platform).");
			}
		}
		if (getMediaArgs.getResponder() == null) {
			getMediaArgs.setResponder(MediaProviders.createVideoSinkFactory(getMediaArgs.getHeightMode()));
		}
		LocalMediaStream mediaStream = new LocalMediaStream();
		mediaStream.setAudioSource(getMediaArgs.getSource());
		mediaStream.setVideoSource(getMediaArgs.getOutput());
		mediaStream.setAudioListener(getMediaArgs.getListener());
		mediaStream.setVideoListener(getMediaArgs.getResponder());
		mediaStream.setVideoCapture(getMediaArgs.getHeightMode());
		mediaStream.setAudioCapture(getMediaArgs.getWidthMode());
		// The args travel on the stream under mediaArgsKey so the configure and restore callbacks
		// can recover them later.
		mediaStream.put(MediaSetup.mediaArgsKey, getMediaArgs);
		// The configure handler calls configureSession, which starts the stream.
		mediaStream.initialize(new  app.media.SessionConfigHandler());
	}

	/**
	 * Retrieves the names of the video capture devices available to the system, useful for filling out your own
	 * device selection UI.
	 * @param provider the provider
	 * @return the source names
	 */
	public static String[] getSourceNames(VideoCapture provider) {
		if (provider == null) {
			return new String[] {  };
		}
		return provider.getDeviceNames();
	}

	/**
	 * Retrieves the names of the video capture devices available to the system, useful for filling out your own
	 * device selection UI.
	 * @return the video names
	 */
	public static String[] getVideoNames() {
		return MediaSetup.getSourceNames(MediaProviders.createVideoCapture(ScaleMode.Contain));
	}

	/**
	 * @param data the data
	 */
	static void restoreArgs(MediaErrorEvent data) {
		// Recover default args, notify error and start.
		StreamConfig startMediaArgs = (StreamConfig) CastUtil.castOrNull(
			data.getStream().get(MediaSetup.mediaArgsKey),
			StreamConfig.class);
		// Notify the outcome before start, then drop the attachment so the args are not delivered
		// again. This needs the attachment set by applyMediaDefaults; without it startMediaArgs is
		// null and the notify calls throw.
		MediaSetup.notifyError(startMediaArgs, data.getError());
		MediaSetup.notifyStart(startMediaArgs);
		data.getStream().remove(MediaSetup.mediaArgsKey);
	}

	/**
	 * @param data the data
	 */
	static void restoreArgs(MediaEvent data) {
		// Recover default args, notify ready and start.
		StreamConfig startMediaArgs = (StreamConfig) CastUtil.castOrNull(
			data.getStream().get(MediaSetup.mediaArgsKey),
			StreamConfig.class);
		// Same order as the error path: ready, then start, then remove the attachment.
		MediaSetup.notifyReady(startMediaArgs, data.getStream());
		MediaSetup.notifyStart(startMediaArgs);
		data.getStream().remove(MediaSetup.mediaArgsKey);
	}

	/**
	 * @param stream a local media stream
	 */
	static void configureSession(LocalMediaStream stream) throws Exception {
		// Recover args and finally start.
		StreamConfig startMediaArgs = (StreamConfig) CastUtil.castOrNull(
			stream.get(MediaSetup.mediaArgsKey),
			StreamConfig.class);
		// The request copies the start options from the stored args. The attachment stays in place
		// until a restore handler removes it.
		MediaStartRequest request = new MediaStartRequest();
		request.setAudioEnabled(startMediaArgs.isAudioEnabled());
		request.setAudioDeviceNumber(startMediaArgs.getAudioDeviceNumber());
		request.setVideoEnabled(startMediaArgs.isVideoEnabled());
		request.setVideoDeviceNumber(startMediaArgs.getVideoDeviceNumber());
		request.setVideoWidth(startMediaArgs.getVideoWidth());
		request.setVideoHeight(startMediaArgs.getVideoHeight());
		request.setVideoFrameRate(startMediaArgs.getVideoFrameRate());
		request.setOnStop(new  app.media.ReadyRestoreHandler());
		request.setOnStart(new  app.media.ErrorRestoreHandler());
		stream.start(request);
	}

	/**
	 * @param data the data
	 */
	private static void notifyStart(StreamConfig data) {
		// Each notify helper runs only when its handler is set, and hands the handler a fresh copy
		// of the common arg fields.
		if (data.getStartHandler() != null) {
			ConfigStub startData = new ConfigStub();
			startData.setName(data.getName());
			startData.setAudioEnabled(data.isAudioEnabled());
			startData.setAudioDeviceNumber(data.getAudioDeviceNumber());
			startData.setVideoEnabled(data.isVideoEnabled());
			startData.setVideoDeviceNumber(data.getVideoDeviceNumber());
			startData.setVideoWidth(data.getVideoWidth());
			startData.setVideoHeight(data.getVideoHeight());
			startData.setVideoFrameRate(data.getVideoFrameRate());
			data.getStartHandler().invoke(startData);
		}
	}

	/**
	 * @param data the data
	 * @param error the error
	 */
	private static void notifyError(StreamConfig data, Exception error) {
		if (data.getStopHandler() != null) {
			ErrorCallback errorData = new ErrorCallback();
			errorData.setName(data.getName());
			errorData.setAudioEnabled(data.isAudioEnabled());
			errorData.setAudioDeviceNumber(data.getAudioDeviceNumber());
			errorData.setVideoEnabled(data.isVideoEnabled());
			errorData.setVideoDeviceNumber(data.getVideoDeviceNumber());
			errorData.setVideoWidth(data.getVideoWidth());
			errorData.setVideoHeight(data.getVideoHeight());
			errorData.setVideoFrameRate(data.getVideoFrameRate());
			errorData.setError(error);
			data.getStopHandler().invoke(errorData);
		}
	}

	/**
	 * @param data the data
	 * @param stream a local media stream
	 */
	private static void notifyReady(StreamConfig data, LocalMediaStream stream) {
		if (data.getErrorHandler() != null) {
			// The device fields stay null when the stream has no capture of that kind.
			AudioCapture audioCapture = stream.getAudioSource();
			VideoCapture videoCapture = stream.getVideoSource();
			Result localStream = new Result();
			localStream.setName(data.getName());
			localStream.setAudioEnabled(data.isAudioEnabled());
			localStream.setAudioDeviceNumber(data.getAudioDeviceNumber());
			localStream.setVideoEnabled(data.isVideoEnabled());
			localStream.setVideoDeviceNumber(data.getVideoDeviceNumber());
			localStream.setVideoWidth(data.getVideoWidth());
			localStream.setVideoHeight(data.getVideoHeight());
			localStream.setVideoFrameRate(data.getVideoFrameRate());
			localStream.setPayload(stream);
			localStream.setData(videoCapture == null ? null : videoCapture.getRawFrame());
			localStream.setMessage(audioCapture == null ? null : audioCapture.getDescription());
			localStream.setCode(videoCapture == null ? null : videoCapture.getDeviceName());
			data.getErrorHandler().invoke(localStream);
		}
	}

	/**
	 * Key shared by the attach, read and remove calls above; all of them must use the same value.
	 */
	private static String mediaArgsKey = "fm.icelink.webrtc.usermedia.getmediaargs";

}
