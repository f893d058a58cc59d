package com.solberix.conference;

import android.view.ViewGroup;

import app.network.Log2;
import app.media.P;
import app.media.fs;
import app.media.q;
import app.transport.bk;
import app.transport.br;
import app.transport.fL;
import app.transport.oE;
import app.network.Callback2;

public class ConferenceManager {

    static {
        // Codecs are registered once per process, before any conference. If registration throws,
        // mediaEngine stays null.
        try {
            fs.a("VP8", new Vp8CodecFactory(), true);
            // 48000 Hz and 2 channels match sampleRate and channels, which build opusCodec in
            // joinConference.
            P.a("opus", 48000, 2, new OpusCodecFactory(), true);
            mediaEngine = bk.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static ConferenceManager instance;
    /**
     * OpusCodecFactory wraps whatever this holds when it is called; null until joinConference
     * builds it.
     */
    static renteria.d opusCodec = null;

    private static bk mediaEngine;
    private SignallingSession signalling;
    private LocalMedia localMedia;
    private br conference;
    private String conferenceName;

    fL peerLink;
    private int port = 3478;
    private static int sampleRate = 48000;
    private static int channels = 2;
    private Exception lastError = null;

    private ConferenceManager() {

    }

    /**
     * Synchronized so concurrent first calls create a single instance.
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
     * The outcome arrives later through the callback; exceptions thrown during setup are only
     * logged and never reach the callback.
     */
    public void startSignalling(final Callback2 callback, String url) {
        try {
            String serverUrl;
            serverUrl = url;
            signalling = new SignallingSession(serverUrl);
            signalling.connect(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLocalMediaStarted() {
        return localMedia != null;
    }

    /**
     * A second call doesn't restart media; it reports the first attempt's start error, or null if
     * there was none.
     */
    public void startLocalMedia(final Callback2 callback, boolean isVideoEnabled, boolean isAudioEnabled) {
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

    /**
     * Preconditions are checked in order, signalling then local media; each failure goes to the
     * callback as an Exception rather than being thrown.
     */
    public void joinConference(final String peerId, final String channel, boolean hasVideo, final ViewGroup container, final Callback2 callback) {
        if (!isSignallingStarted()) {
            callback.invoke(new Exception("Signalling must be started first."));
        } else if (!isLocalMediaStarted()) {
            callback.invoke(new Exception("Local media must be started first."));
        } else if (conference != null) {
            callback.invoke(lastError);
        } else {
            try {
                final Object localVideoValue = localMedia.getStream();
                final q mediaSession = new q(container);
                mediaSession.c(localVideoValue);

                P audioStream;
                fs videoStream;
                audioStream = new P(this.localMedia.getMediaSession());
                // Only the video stream gets handlers that add and remove remote views in the
                // container.
                if (hasVideo) {
                    videoStream = new fs(this.localMedia.getMediaSession());
                    videoStream.b(new PeerLinkInitHandler(this, mediaSession));
                    videoStream.a(new PeerLinkRemovedHandler(this, mediaSession));
                    this.conference = new br(peerId, port, new oE[]{audioStream, videoStream});
                } else {
                    this.conference = new br(peerId, port, new oE[]{audioStream});
                }
                this.conference.a(mediaEngine);
                this.conference.f("test");
                this.conference.c("CONFERENCE_PASSWORD");
                this.conference.c(new PeerLinkInitializingHandler(this));
                this.conference.h(new PeerLinkUpHandler(this));
                this.conference.b(new PeerLinkDownHandler(this));
                // Codec setup failures, including Errors, are logged and the join continues.
                try {
                    opusCodec = new renteria.d(sampleRate, channels);
                    opusCodec.c();
                } catch (Exception exp) {
                    exp.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
                // Stored so leaveConference can name the channel it leaves.
                this.conferenceName = channel;
                this.signalling.joinConference(this.conference, channel, new ConferenceAttachFailureHandler(this));
            } catch (Exception e) {
                // Kept in lastError; a later join call while conference is set reports it.
                lastError = e;
                callback.invoke(e);
            }
        }
    }

    public void releaseLocalMedia() {
        if (localMedia != null) {
            localMedia.release();
        }
    }

    /**
     * Order: stop local media, leave then disconnect signalling, unlink the conference, then clear
     * state. A failure in one step is logged and the next step still runs.
     */
    public void leaveConference() {
        if (this.localMedia != null) {
            this.localMedia.stop(new SignallingStartExceptionHandler(this));
        }
        if (this.signalling != null) {
            try {
                this.signalling.leave(conferenceName, new SignallingStartErrorHandler(this));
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
                this.conference.I();
            } catch (Exception e) {
                Log2.logInfo("Conference unlinkall exception " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Cleared even if earlier steps failed, so the is...Started checks return false
        // afterwards.
        this.conference = null;
        this.localMedia = null;
        this.signalling = null;
        // Released last; OpusCodecFactory reads this field.
        if (opusCodec != null) {
            opusCodec.d();
            opusCodec = null;
        }
        Log2.logInfo("Leave conference done ,signallng and localmedia stopped");
    }

    /**
     * Does nothing until PeerLinkInitHandler has recorded a peer link.
     */
    public void setAudioMuted(boolean mute) {
        if (peerLink != null) {
            if (mute) {
                localMedia.getMediaSession().U();
            } else {
                localMedia.getMediaSession().Y();
                Log2.logInfo("Peerlink in unmute = " + peerLink.T());
            }
        }
    }

    /**
     * Unlike setAudioMuted, this doesn't wait for a peer link; local media must already exist.
     */
    public void setVideoMuted(boolean mute) {

        if (mute) {
            localMedia.getMediaSession().Z();
        } else {
            localMedia.getMediaSession().V();
        }
    }
}
