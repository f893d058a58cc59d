/*
 * Renders video frames into an AWT component supplied by a VideoViewWrapper and, unless built with
 * nolayout, attaches a DeviceMenu to it. configure and release are queued onto the AWT event
 * thread. configure ends in bindCall, which reads the local stream and peer link from the
 * RenderConfig and subscribes handlers that keep the menu's mute state in step. drawFrame passes
 * frames to the wrapper with antialias off.
 */
package app.media;

import java.awt.Component;
import java.awt.EventQueue;

public class VideoPanel extends VideoRenderProvider {


    private VideoViewWrapper surface;
    private Component videoComponent;
    LocalMediaStream session;
    MediaQueue participant;

    /**
     * Null when the panel is built with nolayout; PanelUpdateTask checks it, while the mute
     * updaters below use it directly and so rely on bindCall having run.
     */
    DeviceMenu layoutEngine;


    public VideoPanel() {
        this(false);
    }

    public VideoPanel(ScaleMode scaleMode) {
        this(false, scaleMode);
    }

    public VideoPanel(boolean nolayout) {
        this(nolayout, ScaleMode.Contain);
    }

    public VideoPanel(boolean nolayout, ScaleMode scaleMode) {
        this(new VideoViewWrapper(scaleMode), nolayout);
    }

    public VideoPanel(VideoViewWrapper renderer) {
        this(renderer, false);
    }

    public VideoPanel(VideoViewWrapper viewWrapper, boolean nolayout) {
        surface = viewWrapper;
        // The wrapper's view must be an AWT Component, or this cast throws ClassCastException.
        videoComponent = (Component) (surface.getView());
        if (!nolayout) {
            layoutEngine = new DeviceMenu();
        }
    }

    public boolean isEnabled() {
        return surface.isReady();
    }

    public void setEnabled(boolean value) {
        surface.setReady(value);
    }

    @Override
    public void configure(RenderConfig info) {
        // Binding is queued to the event thread, so it happens after configure has returned.
        EventQueue.invokeLater(new PanelUpdateTask(this, info));
    }

    @Override
    public void drawFrame(VideoFrame frame) {
        attachParticipant(frame, false);
    }

    public void attachParticipant(VideoFrame frame, boolean antialias) {
        surface.showFrame(frame, antialias);
    }

    @Override
    public void release() {
        EventQueue.invokeLater(new DeferredStopRunnable(this));
    }

    @Override
    public Object getSurface() {
        return videoComponent;
    }

    // Wires the device menu to the local stream, or to the peer link when one is present.
    void bindCall(RenderConfig info) {

        int audioCount = 0;
        int videoCount = 0;
        String[] audioDevices = null;
        String[] videoDevices = null;

        session = info.getLocalStream();
        participant = info.getPeerLink();
        // Device counts and name lists come only from the local stream; with a peer link the menu
        // gets zero counts and null lists.
        if (participant == null) {
            audioCount = session.getAudioDevice();
            videoCount = session.getVideoDevice();
            audioDevices = session.getAudioDevices();
            videoDevices = session.getVideoDevices();
        }

        layoutEngine.attach(videoComponent,
                audioCount, videoCount, audioDevices, videoDevices,
                new ControlStartHandler(this),
                new ControlStopHandler(this),
                new SetLimitHandler(this),
                new SetTargetHandler(this)
        );

        // Each handler receives this panel; the local video-ready one, for example, calls
        // updateVideoMuted with the ready queue.
        if (participant == null) {
            session.addAudioFrameHandler(new AudioInfoHandler(this));
            session.addVideoFrameHandler(new VideoInfoHandler(this));
            session.addOnAudioReady(new LocalAudioReadyHandler(this));
            session.addOnVideoReady(new LocalVideoReadyHandler(this));
            session.addOnAudioFinished(new LocalAudioFinishedHandler(this));
            session.addOnVideoFinished(new LocalVideoFinishedHandler(this));
        } else {
            participant.addOnAudioReady(new PeerAudioReadyHandler(this));
            participant.addOnVideoReady(new PeerVideoReadyHandler(this));
            participant.addOnAudioFinished(new PeerAudioFinishedHandler(this));
            participant.addOnVideoFinished(new PeerVideoFinishedHandler(this));
        }
    }

    void updateAudioMuted(MediaQueue queue) {
        // Passes the queue's isAudioPrepared result straight to setAudioMuted.
        layoutEngine.setAudioMuted(queue.isAudioPrepared());
    }

    void updateVideoMuted(MediaQueue queue) {
        layoutEngine.setVideoMuted(queue.isVideoPrepared());
    }

}
