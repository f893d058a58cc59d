/*
 * Keeps two lock-guarded lists of media tracks, one for audio and one for video, and turns
 * per-track events into queue-level callbacks. Adding a track registers the queue's four adapter
 * objects on it, so the track's destroyed and frame callbacks come back into handleAudioEnded,
 * handleVideoEnded and the dispatch methods, which relay events to the merged listeners with this
 * queue as sender. The readiness and finish checks read snapshot arrays and pick their per-track
 * test by whether the object is a LocalMediaStream, and advanceAudio and advanceVideo choose
 * between those two notifications. After each removal caused by a destroy callback,
 * checkCompletion may flag the queue and fire onCompleted. Every callback is invoked after the
 * lock has been released.
 */
package app.media;

import app.network.Callback2;
import app.network.CompositeHandler;
import app.network.ByteArrays;
import app.network.ListUtils;
import app.network.NodeUtils;
import app.network.SynchronizedMapHolder;
import app.network.Uuid;
import java.util.ArrayList;
import java.util.Iterator;

public class MediaQueue extends SynchronizedMapHolder {
    /**
     * Each on* and listener field holds a chain built with NodeUtils.merge and shrunk with
     * NodeUtils.split; null means no subscriber, and every fire site checks for null before
     * invoking.
     */
    private Callback2 onAudioAdded;
    private Callback2 onVideoAdded;
    private CompositeHandler audioEventListener;
    private Callback2 onAudioReady;
    private Callback2 onAudioFinished;
    private Callback2 onCompleted;
    private Callback2 onAudioRemoved;
    private Callback2 onVideoRemoved;
    private CompositeHandler videoEventListener;
    private Callback2 onVideoReady;
    private Callback2 onVideoFinished;
    /**
     * Written only through setRunning from checkCompletion, and only ever set to true there.
     */
    private boolean running;
    private ArrayList audioTracks;
    private ArrayList videoTracks;
    /**
     * Guards audioTracks and videoTracks; every read or write of either list in this class happens
     * while holding it.
     */
    private Object lock;
    private String sessionId;
    /**
     * Adapters are created once in the constructor and registered on every added track; removal
     * must pass these same instances to unregister them, and reset sets them to null.
     */
    private Callback2 audioEndHandler;
    private Callback2 videoEndHandler;
    private CompositeHandler audioEventHandler;
    private CompositeHandler videoEventHandler;

    public boolean addAudioTrack(MediaTrack track) {
        boolean added;
        added = false;
        MediaType type = track.getMediaType();
        // Null-safe match: a null media type never calls equals, and a track of any other type
        // leaves the method returning false without touching the list.
        if (type == null ? type == MediaType.Audio : type.equals(MediaType.Audio)) {
            synchronized (lock) {
                // Duplicates are rejected inside the lock, so two threads adding the same track
                // register its handlers only once.
                if (!audioTracks.contains(track)) {
                    audioTracks.add(track);
                    // Wires the track's destroyed and frame callbacks back to this queue through
                    // the shared adapter instances.
                    track.addOnDestroyedHandler(audioEndHandler);
                    track.addAudioFrameHandler(audioEventHandler);
                } else {
                    // Returning here skips onAudioAdded, so a track already held is not announced
                    // again.
                    return added;
                }
            }
            // The callback is read into a local and fired after the lock is released, so
            // subscriber code runs without holding lock.
            Callback2 callback = onAudioAdded;
            if (callback != null) {
                callback.invoke(track);
            }
            added = true;
        }
        return added;
    }

    /**
     * The field is reassigned to the merged chain; removeOnAudioAdded undoes this with
     * NodeUtils.split.
     */
    public void addOnAudioAdded(Callback2 callback) {
        onAudioAdded = (Callback2) NodeUtils.merge(onAudioAdded, callback);
    }

    public void addOnVideoAdded(Callback2 callback) {
        onVideoAdded = (Callback2) NodeUtils.merge(onVideoAdded, callback);
    }

    /**
     * This listener receives this queue and the ProcessEvent for each audio frame relayed by
     * dispatchAudioEvent.
     */
    public void addAudioEventListener(CompositeHandler handler) {
        audioEventListener = (CompositeHandler) NodeUtils.merge(audioEventListener, handler);
    }

    public void addOnAudioReady(Callback2 callback) {
        onAudioReady = (Callback2) NodeUtils.merge(onAudioReady, callback);
    }

    public void addOnAudioFinished(Callback2 callback) {
        onAudioFinished = (Callback2) NodeUtils.merge(onAudioFinished, callback);
    }

    /**
     * onCompleted is invoked from checkCompletion with this queue as its argument.
     */
    public void addOnCompleted(Callback2 callback) {
        onCompleted = (Callback2) NodeUtils.merge(onCompleted, callback);
    }

    public void addOnAudioRemoved(Callback2 callback) {
        onAudioRemoved = (Callback2) NodeUtils.merge(onAudioRemoved, callback);
    }

    public void addOnVideoRemoved(Callback2 callback) {
        onVideoRemoved = (Callback2) NodeUtils.merge(onVideoRemoved, callback);
    }

    public void addVideoEventListener(CompositeHandler handler) {
        videoEventListener = (CompositeHandler) NodeUtils.merge(videoEventListener, handler);
    }

    public void addOnVideoReady(Callback2 callback) {
        onVideoReady = (Callback2) NodeUtils.merge(onVideoReady, callback);
    }

    public void addOnVideoFinished(Callback2 callback) {
        onVideoFinished = (Callback2) NodeUtils.merge(onVideoFinished, callback);
    }

    /**
     * Same flow as addAudioTrack, applied to the video list with videoEndHandler and
     * videoEventHandler.
     */
    public boolean addVideoTrack(MediaTrack track) {
        boolean added;
        added = false;
        MediaType type = track.getMediaType();
        if (type == null ? type == MediaType.Video : type.equals(MediaType.Video)) {
            synchronized (lock) {
                if (!videoTracks.contains(track)) {
                    videoTracks.add(track);
                    track.addOnDestroyedHandler(videoEndHandler);
                    track.addVideoFrameHandler(videoEventHandler);
                } else {
                    return added;
                }
            }
            Callback2 callback = onVideoAdded;
            if (callback != null) {
                callback.invoke(track);
            }
            added = true;
        }
        return added;
    }

    // Flags the queue once every remaining track is being destroyed, and fires onCompleted only the first time.
    private boolean checkCompletion() {
        // The whole scan and the flag update run under lock, so two concurrent removals cannot
        // both see running as false and both go on to fire onCompleted.
        synchronized (lock) {
            if (this.isRunning()) return false;
            // Any audio track that is not yet destroying aborts with false; with both lists empty
            // the check passes at once. Example: audio tracks [destroying, active] return false at
            // the second track.
            Iterator iterator = audioTracks.iterator();
            while(iterator.hasNext()) {
                if (((MediaTrack)iterator.next()).getDestroying()) continue;
                return false;
            }
            Iterator iterator2 = videoTracks.iterator();
            while(iterator2.hasNext()) {
                if (((MediaTrack)iterator2.next()).getDestroying()) continue;
                return false;
            }
            this.setRunning(true);
        }
        // Fired outside the lock, with the queue itself as argument.
        Callback2 callback = onCompleted;
        if (callback != null) {
            callback.invoke(this);
        }
        return true;
    }

    void reset() {
        // Iterates a snapshot array, so if destroy leads back to removeAudioTrack through
        // audioEndHandler, the list change does not disturb this loop.
        MediaTrack[] traks = this.getAudioTracks();
        int i = 0;
        int l = traks.length;
        while (i < l) {
            traks[i].destroy();
            ++i;
        }
        traks = this.getVideoTracks();
        i = 0;
        l = traks.length;
        while (i < l) {
            traks[i].destroy();
            ++i;
        }
        // The adapter fields are nulled only after both destroy loops have run.
        this.audioEndHandler = null;
        this.videoEndHandler = null;
        this.audioEventHandler = null;
        this.videoEventHandler = null;
    }

    /**
     * Returns false at the first audio track whose getStarted is false; an empty list gives true.
     */
    private boolean allAudioPrepared() {
        boolean result = false;
        MediaTrack[] traks = this.getAudioTracks();
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (!traks[i].getStarted()) {
                return result;
            } else {
                ++i;
            }
        }
        result = true;
        return result;
    }

    public boolean isAudioPrepared() {
        // A LocalMediaStream uses the getStarted test; any other queue uses the test in
        // allAudioStarted.
        return this instanceof LocalMediaStream ? this.allAudioPrepared() : this.allAudioStarted();
    }

    private boolean allAudioStarted() {
        boolean result = false;
        MediaTrack[] traks = this.getAudioTracks();
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (!traks[i].getAudioEnabled()) {
                return result;
            } else {
                ++i;
            }
        }
        result = true;
        return result;
    }

    public MediaTrack getFirstAudioTrack() {
        synchronized (lock) {
            // Returns null for an empty list rather than throwing.
            if (ListUtils.size(audioTracks) == 0) return null;
            return (MediaTrack)ListUtils.wrap(audioTracks).get(0);
        }
    }

    public MediaTrack[] getAudioTracks() {
        synchronized (lock) {
            // Copies the list under the lock into a fresh array, so callers can iterate without
            // holding lock and are unaffected by later adds or removals.
            return (MediaTrack[])audioTracks.toArray(new MediaTrack[0]);
        }
    }

    public float getPlaybackRate() {
        // Stays 1 unless ByteArrays.length reports at least one track; otherwise only the first
        // track is read, its volume for a LocalMediaStream and its gain for any other queue.
        // Example: volumes 0.5 and 0.8 give 0.5.
        float p = 1f;

        if(this instanceof LocalMediaStream) {
            MediaTrack[] traks = this.getAudioTracks();
            int i = 0;
            int l = ByteArrays.length(traks);
            if (i < l) {
                p = traks[i].getVolume();
            }
        }
        else {
            MediaTrack[] traks = this.getAudioTracks();
            int i = 0;
            int l = ByteArrays.length(traks);
            if (i < l) {
                p = traks[i].getAudioGain();
            }
        }
        return p;
    }

    public boolean anyAudioActive() {
        // Stops at the first audio track whose getIsAudioMuted is true; an empty list yields
        // false.
        boolean result = false;
        MediaTrack[] traks = this.getAudioTracks();
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (traks[i].getIsAudioMuted()) {
                result = true;
                break;
            } else {
                ++i;
            }
        }
        return result;
    }

    public boolean anyVideoActive() {
        // Stops at the first video track whose getIsVideoMirrored is true; an empty list yields
        // false.
        boolean result = false;
        MediaTrack[] traks = this.getVideoTracks();
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (traks[i].getIsVideoMirrored()) {
                result = true;
                break;
            } else {
                ++i;
            }
        }
        return result;
    }

    public boolean isRunning() {
        return running;
    }

    public String getSessionId() {
        return sessionId;
    }

    private boolean allVideoPrepared() {
        // Mirrors allAudioPrepared over the video snapshot: false at the first track not started,
        // true when the list is empty.
        boolean result = false;
        MediaTrack[] traks = this.getVideoTracks();
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (!traks[i].getStarted()) {
                return result;
            } else {
                ++i;
            }
        }
        result = true;
        return result;
    }

    public boolean isVideoPrepared() {
        // Picks the test by runtime type, as isAudioPrepared does.
        return this instanceof LocalMediaStream ? this.allVideoPrepared() : this.allVideoStarted();
    }

    private boolean allVideoStarted() {
        // Early-exit all-of check over the video snapshot; an empty list gives true.
        boolean result = false;
        MediaTrack[] traks = this.getVideoTracks();
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (!traks[i].getAudioEnabled()) {
                return result;
            } else {
                ++i;
            }
        }
        result = true;
        return result;
    }

    public MediaTrack getFirstVideoTrack() {
        synchronized (lock) {
            // Null when no video track is held.
            if (ListUtils.size(videoTracks) == 0) return null;
            return (MediaTrack)ListUtils.wrap(videoTracks).get(0);
        }
    }

    public MediaTrack[] getVideoTracks() {
        synchronized (lock) {
            return (MediaTrack[])videoTracks.toArray(new MediaTrack[0]);
        }
    }

    public MediaQueue() {
        // The lists and lock are created before the adapters, and each adapter gets this queue as
        // both owner and target.
        this.audioTracks = new ArrayList();
        this.videoTracks = new ArrayList();
        lock = new Object();
        // Each queue gets a fresh random UUID string as its session id; nothing else in this class
        // changes it.
        this.setSessionId(Uuid.random().toString());
        this.audioEndHandler = new AudioEndHandler(this, this);
        this.videoEndHandler = new VideoEndHandler(this, this);
        this.audioEventHandler = new AudioEventHandler(this, this);
        this.videoEventHandler = new VideoEventHandler(this, this);
    }

    public boolean notifyAudioReady() {
        // The result is returned whether or not onAudioReady has any subscriber.
        boolean allReady = this instanceof LocalMediaStream ? this.allAudioReady() : this.allAudioDone();
        if(allReady) {
            // With no audio tracks both tests return true, so onAudioReady also fires for an empty
            // queue.
            Callback2 callback = onAudioReady;
            if(callback != null) {
                callback.invoke(this);
            }
        }
        return allReady;
    }

    private boolean allAudioReady() {
        // Unlike allAudioPrepared, this visits every track with no early exit; once result turns
        // false it stays false. Example: per-track checks [true, false, true] move result through
        // true, false, false, so it returns false.
        MediaTrack[] traks = this.getAudioTracks();
        boolean result = true;
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (result && traks[i].isAudioCaptureDisabled()) {
                result = true;
            } else {
                result = false;
            }
            ++i;
        }
        return result;
    }

    private boolean allAudioDone() {
        // Same latching all-of loop, with isAudioDrained as the per-track check.
        MediaTrack[] traks = this.getAudioTracks();
        boolean result = true;
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (result && traks[i].isAudioDrained()) {
                result = true;
            } else {
                result = false;
            }
            ++i;
        }
        return result;
    }

    private boolean allVideoReady() {
        // Latching all-of loop over the video snapshot; an empty list yields true.
        MediaTrack[] traks = this.getVideoTracks();
        boolean result = true;
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (result && traks[i].isAudioCaptureDisabled()) {
                result = true;
            } else {
                result = false;
            }
            ++i;
        }
        return result;
    }

    private boolean allVideoDone() {
        // Latching all-of loop over the video tracks; true when none are held.
        MediaTrack[] traks = this.getVideoTracks();
        boolean result = true;
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (result && traks[i].isAudioDrained()) {
                result = true;
            } else {
                result = false;
            }
            ++i;
        }
        return result;
    }

    public boolean notifyVideoReady() {
        // Fires onVideoReady, with this queue as argument, only when the chosen check passes.
        boolean allReady = this instanceof LocalMediaStream ? this.allVideoReady() : this.allVideoDone();
        if(allReady) {
            Callback2 callback = onVideoReady;
            if(callback != null) {
                callback.invoke(this);
            }
        }
        return allReady;
    }

    // Moves to the finished step once prepared, otherwise to the ready step.
    public boolean advanceAudio() {
        return this.isAudioPrepared() ? this.notifyAudioFinished() : this.notifyAudioReady();
    }

    public boolean advanceVideo() {
        // Takes the finished step once isVideoPrepared holds and the ready step otherwise,
        // returning that step's check result.
        return this.isVideoPrepared() ? this.notifyVideoFinished() : this.notifyVideoReady();
    }

    public boolean notifyAudioFinished() {
        // A LocalMediaStream uses allAudioEndedInOrder, any other queue allAudioEnded;
        // onAudioFinished receives this queue.
        boolean allDone = this instanceof LocalMediaStream ? this.allAudioEndedInOrder() : this.allAudioEnded();
        if(allDone) {
            Callback2 callback = onAudioFinished;
            if(callback != null) {
                callback.invoke(this);
            }
        }
        return allDone;
    }

    private boolean allAudioEndedInOrder() {
        // Visits every audio track; result latches to false at the first failing track.
        MediaTrack[] traks = this.getAudioTracks();
        boolean result = true;
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (result && traks[i].isVideoCaptureDisabled()) {
                result = true;
            } else {
                result = false;
            }
            ++i;
        }
        return result;
    }

    private boolean allAudioEnded() {
        // Same latching loop; an empty snapshot returns true.
        MediaTrack[] traks = this.getAudioTracks();
        boolean result = true;
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (result && traks[i].isVideoDrained()) {
                result = true;
            } else {
                result = false;
            }
            ++i;
        }
        return result;
    }

    private boolean allVideoEndedInOrder() {
        MediaTrack[] traks = this.getVideoTracks();
        boolean result = true;
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (result && traks[i].isVideoCaptureDisabled()) {
                result = true;
            } else {
                result = false;
            }
            ++i;
        }
        return result;
    }

    private boolean allVideoEnded() {
        MediaTrack[] traks = this.getVideoTracks();
        boolean result = true;
        int i = 0;
        int l = traks.length;
        while (i < l) {
            if (result && traks[i].isVideoDrained()) {
                result = true;
            } else {
                result = false;
            }
            ++i;
        }
        return result;
    }

    public boolean notifyVideoFinished() {
        // Fires onVideoFinished only when the chosen all-of check passes, which includes the case
        // with no video tracks.
        boolean allDone = this instanceof LocalMediaStream ? this.allVideoEndedInOrder() : this.allVideoEnded();
        if(allDone) {
            Callback2 callback = onVideoFinished;
            if(callback != null) {
                callback.invoke(this);
            }
        }
        return allDone;
    }

    void handleAudioEnded(MediaTrack track) {
        // Only a track this call actually removes triggers the completion check, so a repeated
        // destroy callback, or one for a track not in the list, does nothing.
        if (removeAudioTrack(track)) {
            checkCompletion();
        }
    }

    void dispatchAudioEvent(MediaTrack track, ProcessEvent event) {
        // Local copy, so a removeAudioEventListener between the null check and the call cannot
        // leave it null.
        CompositeHandler listener = audioEventListener;
        if (listener != null) {
            // The listener gets this queue as sender, not the track.
            listener.handle(this, event);
        }
    }

    void handleVideoEnded(MediaTrack track) {
        // Mirrors handleAudioEnded for the video list.
        if (removeVideoTrack(track)) {
            checkCompletion();
        }
    }

    void dispatchVideoEvent(MediaTrack track, FrameReceivedEvent event) {
        // Same copy-and-check as dispatchAudioEvent; the listener gets this queue and the
        // FrameReceivedEvent.
        CompositeHandler listener = videoEventListener;
        if (listener != null) {
            listener.handle(this, event);
        }
    }

    public boolean removeAudioTrack(MediaTrack track) {
        boolean removed;
        removed = false;
        MediaType type = track.getMediaType();
        // A track of another type returns false without taking the lock.
        if (type == null ? type == MediaType.Audio : type.equals(MediaType.Audio)) {
            synchronized (lock) {
                // A track not in the list returns false before any handler is touched, so
                // onAudioRemoved does not fire for it.
                if (!audioTracks.contains(track)) return removed;
                // Unregisters the same adapter instances added by addAudioTrack, then drops the
                // track from the list, all under the lock.
                track.removeAudioFrameHandler(audioEventHandler);
                track.removeOnDestroyedHandler(audioEndHandler);
                audioTracks.remove(track);
            }
            // Fired after the lock is released, with the removed track as argument.
            Callback2 callback = onAudioRemoved;
            if (callback != null) {
                callback.invoke(track);
            }
            removed = true;
        }
        return removed;
    }

    public void removeOnAudioAdded(Callback2 callback) {
        // Removes the callback from the chain via NodeUtils.split and stores whatever chain
        // remains.
        onAudioAdded = (Callback2) NodeUtils.split(onAudioAdded, callback);
    }

    public void removeOnVideoAdded(Callback2 callback) {
        onVideoAdded = (Callback2) NodeUtils.split(onVideoAdded, callback);
    }

    public void removeAudioEventListener(CompositeHandler handler) {
        audioEventListener = (CompositeHandler) NodeUtils.split(audioEventListener, handler);
    }

    public void removeOnAudioReady(Callback2 callback) {
        onAudioReady = (Callback2) NodeUtils.split(onAudioReady, callback);
    }

    public void removeOnAudioFinished(Callback2 callback) {
        onAudioFinished = (Callback2) NodeUtils.split(onAudioFinished, callback);
    }

    public void removeOnCompleted(Callback2 callback) {
        onCompleted = (Callback2) NodeUtils.split(onCompleted, callback);
    }

    public void removeOnAudioRemoved(Callback2 callback) {
        onAudioRemoved = (Callback2) NodeUtils.split(onAudioRemoved, callback);
    }

    public void removeOnVideoRemoved(Callback2 callback) {
        onVideoRemoved = (Callback2) NodeUtils.split(onVideoRemoved, callback);
    }

    public void removeVideoEventListener(CompositeHandler handler) {
        videoEventListener = (CompositeHandler) NodeUtils.split(videoEventListener, handler);
    }

    public void removeOnVideoReady(Callback2 callback) {
        onVideoReady = (Callback2) NodeUtils.split(onVideoReady, callback);
    }

    public void removeOnVideoFinished(Callback2 callback) {
        onVideoFinished = (Callback2) NodeUtils.split(onVideoFinished, callback);
    }

    public boolean removeVideoTrack(MediaTrack track) {

        boolean removed;
        removed = false;
        MediaType type = track.getMediaType();
        // Same guards as removeAudioTrack: a non-video track, or one not in the list, returns
        // false and fires no callback.
        if (type == null ? type == MediaType.Video : type.equals(MediaType.Video)) {

            synchronized (lock) {
                if (!videoTracks.contains(track)) return removed;
                // Handlers are detached before the list removal, inside the same lock.
                track.removeVideoFrameHandler(videoEventHandler);
                track.removeOnDestroyedHandler(videoEndHandler);
                videoTracks.remove(track);
            }
            Callback2 callback = onVideoRemoved;
            if (callback != null) {
                callback.invoke(track);
            }
            removed = true;
        }
        return removed;
    }

    public void applyAudioFilter(AudioBuffer audioBuffer) {
        // Each current audio track's renderAudio gets the same buffer, in insertion order; tracks
        // added during the loop are skipped.
        MediaTrack[] tracks = this.getAudioTracks();
        int i = 0;
        int l = tracks.length;
        while (i < l) {
            tracks[i].renderAudio(audioBuffer);
            ++i;
        }
    }

    public void applyVideoFilter(VideoFrame videoFrame) {
        // Same pass over a video snapshot with the shared frame.
        MediaTrack[] tracks = this.getVideoTracks();
        int i = 0;
        int l = tracks.length;
        while (i < l) {
            tracks[i].renderVideo(videoFrame);
            ++i;
        }
    }

    /**
     * LocalMediaStream sets each audio track's volume; other queues set its gain. Only tracks
     * present now are changed.
     */
    public void setSpeed(float s) {
        if(this instanceof LocalMediaStream) {
            MediaTrack[] traks = this.getAudioTracks();
            int i = 0;
            int l = traks.length;
            while (i < l) {
                traks[i].setVolume(s);
                ++i;
            }
        }
        else {
            MediaTrack[] traks = this.getAudioTracks();
            int i = 0;
            int l = traks.length;
            while (i < l) {
                traks[i].setAudioGain(s);
                ++i;
            }
        }
    }

    public void setAudioMute(boolean mute) {
        // Applies the flag only to the tracks held now; tracks added afterwards are not updated.
        MediaTrack[] traks = this.getAudioTracks();
        int i = 0;
        int length = traks.length;
        while (i < length) {
            traks[i].setIsAudioMuted(mute);
            ++i;
        }
    }

    public void setVideoMute(boolean mute) {
        // Writes the flag through setIsVideoMirrored on each current video track; tracks added
        // later are not updated.
        MediaTrack[] traks = this.getVideoTracks();
        int i = 0;
        int length = traks.length;
        while (i < length) {
            traks[i].setIsVideoMirrored(mute);
            ++i;
        }
    }

    private void setRunning(boolean p) {
        // Called only from checkCompletion, always with true.
        running = p;
    }

    private void setSessionId(String p) {
        // Called only from the constructor.
        sessionId = p;
    }
}
