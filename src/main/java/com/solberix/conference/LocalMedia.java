/*
 * Holds the local capture stream and its display value for a conference. start hands a
 * configuration to the media library, whose handlers later fill mediaSession and stream and record
 * any start error. stop and release act on the captured stream once it exists.
 */
package com.solberix.conference;

import app.media.LocalMediaStream;
import app.media.MediaSetup;
import app.network.Callback2;

public class LocalMedia {

    /**
     * Written both by start and by LocalMediaReadyHandler. ConferenceManager reports it when local
     * media is requested again.
     */
    Exception startError = null;
    private Exception stopError = null;
    LocalMediaStream mediaSession;
    Object stream;

    public LocalMediaStream getMediaSession() {
        return mediaSession;
    }

    public Object getStream() {
        return stream;
    }

    public Exception getStartError() {
        return startError;
    }

    public void start(final Callback2 callback, boolean hasVideo, boolean hasAudio) {
        try {
            MediaSetup.applyMediaDefaults(new LocalMediaSetup(this, hasAudio, hasVideo, callback));
        } catch (Exception e) {
            startError = e;
            callback.invoke(e);
        }
    }

    public Exception getStopError() {
        return stopError;
    }

    /**
     * The callback receives null on both paths; a stop failure is kept only in stopError.
     */
    public void stop(final Callback2 callback) {
        try {
            if (mediaSession != null) {
                mediaSession.stop();
            }
            stopError = null;
            callback.invoke(null);
        } catch (Exception e) {
            stopError = e;
            callback.invoke(null);
        }
    }

    public void release() {
        if (mediaSession != null) {
            mediaSession.release();
        }
    }
}
