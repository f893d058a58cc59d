/*
 * Process-wide singleton that coordinates a conference session. Signalling is started first, then
 * local media; joinConference builds the media conference and hands it to the signalling session,
 * and leaveConference tears all three down. The static initializer registers the VP8 and Opus
 * codec factories and creates the shared media engine once per class load. Results flow back
 * asynchronously through Callback2 instances, with null meaning success. The handler classes reach
 * back into this object through package-private fields such as peerLink.
 */
package com.solberix.conference;

import android.view.ViewGroup;

import app.network.Log2;
import app.media.AudioStream;
import app.media.VideoStream;
import app.media.ViewOverlay;
import app.transport.Certificate;
import app.transport.Conference;
import app.transport.Link;
import app.transport.MediaStream;
import app.network.Callback2;

public class ConferenceManager {

    static {
        // A failure here is printed and not rethrown, so the class still loads. mediaEngine then
        // keeps its default of null.
        try {
            VideoStream.registerCodec("VP8", new Vp8CodecFactory(), true);
            // Opus is registered at 48000 Hz and 2 channels, the same values held in sampleRate
            // and channels for the Opus pipeline created on join.
            AudioStream.registerCodec("opus", 48000, 2, new OpusCodecFactory(), true);
            mediaEngine = Certificate.createDefault();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The system property that gives the TURN server's port; unset, the port is 3478. */
    public static final String TURN_PORT_PROPERTY = "instamour.turn.port";

    /**
     * Created lazily by getInstance while holding the class lock.
     */
    private static ConferenceManager instance;
    /**
     * OpusCodecFactory reads this field, so each encoder wraps whatever pipeline is current when
     * it is requested. It is set on join, and stopped and cleared on leave.
     */
    static renteria.OpusPipeline opusCodec = null;

    private static Certificate mediaEngine;
    private SignallingSession signalling;
    private LocalMedia localMedia;
    private Conference conference;
    private String conferenceName;

    /**
     * Set by PeerLinkInitHandler when a remote video stream link initializes. setAudioMuted acts
     * only while this is non-null.
     */
    Link peerLink;
    /**
     * Default TURN port, used when the system property is unset or not numeric.
     */
    private int port = 3478;
    private static int sampleRate = 48000;
    private static int channels = 2;
    /**
     * Holds the exception from the last failed join attempt. joinConference reports it when a
     * conference already exists.
     */
    private Exception lastError = null;

    private ConferenceManager() {

    }

    /**
     * synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ConferenceManager getInstance() {
        if (instance == null) {
            instance = new ConferenceManager();
        }
        return instance;
    }

    public boolean isSignallingStarted() {
        return signalling != null;
    }

    /**
     * The outcome arrives later through the callback; exceptions thrown during setup are logged
     * and passed to the callback.
     */
    public void startSignalling(final Callback2 callback, String url) {
        try {
            String serverUrl;
            serverUrl = url;
            signalling = new SignallingSession(serverUrl);
            // connect reports success as null and failure as a message string through the
            // callback. A thrown exception instead reaches the callback as an Exception object, so
            // callers must accept both types.
            signalling.connect(callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(e);
        }
    }

    public boolean isLocalMediaStarted() {
        return localMedia != null;
    }

    public void startLocalMedia(final Callback2 callback, boolean isVideoEnabled, boolean isAudioEnabled) {
        // Only the first call starts media. Later calls do not restart it; they report the stored
        // start error, which is null unless a start attempt recorded one.
        if (localMedia == null) {
            localMedia = new LocalMedia();
            localMedia.start(callback, isVideoEnabled, isAudioEnabled);
        } else {
            callback.invoke(localMedia.getStartError());
        }
    }

    public boolean isConferenceJoined() {
        return conference != null;
    }

    public void joinConference(final String peerId, final String channel, boolean hasVideo, final ViewGroup container, final Callback2 callback) {
        // Preconditions are checked in order: signalling, then local media, then that no
        // conference exists. A failed check reports through the callback and changes no state.
        if (!isSignallingStarted()) {
            callback.invoke(new Exception("Signalling must be started first."));
        } else if (!isLocalMediaStarted()) {
            callback.invoke(new Exception("Local media must be started first."));
        } else if (conference != null) {
            callback.invoke(lastError);
        } else {
            try {
                // Integer.getInteger reads a JVM system property, so setting it to 3479 overrides
                // the 3478 default. A missing or non-numeric value falls back to the field.
                int port = Integer.getInteger(TURN_PORT_PROPERTY, this.port);
                final Object localVideoValue = localMedia.getStream();
                final ViewOverlay mediaSession = new ViewOverlay(container);
                // The overlay shows local video at once. The link handlers attached to the video
                // stream below add and remove the remote views.
                mediaSession.setLocalVideoControl(localVideoValue);

                AudioStream audioStream;
                VideoStream videoStream;
                audioStream = new AudioStream(this.localMedia.getMediaSession());
                // Without video, the conference carries audio only and no stream link handlers are
                // attached. No remote views are added, and this join never sets peerLink.
                if (hasVideo) {
                    videoStream = new VideoStream(this.localMedia.getMediaSession());
                    videoStream.addLinkInitHandler(new PeerLinkInitHandler(this, mediaSession));
                    videoStream.addLinkDownHandler(new PeerLinkRemovedHandler(this, mediaSession));
                    this.conference = new Conference(peerId, port, new MediaStream[]{audioStream, videoStream});
                } else {
                    this.conference = new Conference(peerId, port, new MediaStream[]{audioStream});
                }
                this.conference.setCandidateMode(mediaEngine);
                this.conference.setRelayUsername("test");
                this.conference.setRelayPassword("CONFERENCE_PASSWORD");
                this.conference.addOnLinkInit(new PeerLinkInitializingHandler(this));
                this.conference.addOnLinkUp(new PeerLinkUpHandler(this));
                this.conference.addOnLinkDown(new PeerLinkDownHandler(this));
                // Exceptions and Error subclasses from the Opus pipeline are printed and
                // swallowed, so the join still goes ahead. If start throws, opusCodec keeps the
                // constructed pipeline.
                try {
                    opusCodec = new renteria.OpusPipeline(sampleRate, channels);
                    opusCodec.start();
                } catch (Exception exp) {
                    exp.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
                // Stored so leaveConference can name the channel to leave.
                this.conferenceName = channel;
                // The join completes asynchronously, and its outcome reaches only
                // ConferenceAttachFailureHandler. The caller's callback is not invoked on this
                // success path.
                this.signalling.joinConference(this.conference, channel, new ConferenceAttachFailureHandler(this));
            } catch (Exception e) {
                // The conference field may already be set when this runs. A later join call then
                // reports this stored error instead of retrying.
                lastError = e;
                callback.invoke(e);
            }
        }
    }

    /**
     * Releases the captured stream but keeps the LocalMedia reference, so isLocalMediaStarted
     * still returns true afterwards.
     */
    public void releaseLocalMedia() {
        if (localMedia != null) {
            localMedia.release();
        }
    }

    /**
     * Steps run in order: stop local media, leave the conference channel, disconnect signalling,
     * unlink all peers, then drop references and stop the Opus pipeline. Leave and disconnect are
     * wrapped separately, so a throwing leave still lets disconnect run. References are cleared
     * even when earlier steps fail.
     */
    public void leaveConference() {
        if (this.localMedia != null) {
            this.localMedia.stop(new LocalMediaStopErrorHandler(this));
        }
        if (this.signalling != null) {
            try {
                this.signalling.leave(conferenceName, new SignallingLeaveErrorHandler(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.signalling.disconnect(new SignallingStopErrorHandler(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.conference != null) {
            try {
                this.conference.unlinkAll();
            } catch (Exception e) {
                Log2.logInfo("Conference unlinkall exception " + e.getMessage());
                e.printStackTrace();
            }
        }
        this.conference = null;
        this.localMedia = null;
        this.signalling = null;
        if (opusCodec != null) {
            opusCodec.stop();
            opusCodec = null;
        }
        Log2.logInfo("Leave conference done ,signallng and localmedia stopped");
    }

    /**
     * Mute does nothing until a peer link has initialized. Once peerLink is set, local media must
     * be present, because it is dereferenced directly.
     */
    public void setAudioMuted(boolean mute) {
        if (peerLink != null) {
            if (mute) {
                localMedia.getMediaSession().pauseAudio();
            } else {
                localMedia.getMediaSession().resumeAudio();
                Log2.logInfo("Peerlink in unmute = " + peerLink.getUniqueId());
            }
        }
    }

    /**
     * Unlike audio, video muting does not check for a peer link. It requires local media to have
     * been started, since localMedia is dereferenced directly.
     */
    public void setVideoMuted(boolean mute) {

        if (mute) {
            localMedia.getMediaSession().pauseVideo();
        } else {
            localMedia.getMediaSession().resumeVideo();
        }
    }
}
