/*
 * Keeps per-connection media objects in a Link's key-value store under fixed string keys and
 * offers static get, set and remove helpers, plus actions that look an object up before using it.
 * Keys for renders and packetizers take an index suffix, so one Link can hold several of each.
 * Only the media queue entry has helpers that lock on the Link, so that get-or-create and detach
 * each happen as one step. Most actions return false, -1 or a default, or do nothing, when the
 * needed object is absent.
 */
package app.media;

import app.network.ByteArrays;
import app.network.CastUtil;
import app.network.Integers;
import app.transport.Link;
import app.network.StringCodec;
import app.network.StringUtils;

import java.util.HashMap;

/**
 * Handles media streams.
 */
public abstract class MediaStreams
{
    /**
     * Each key names one slot in the Link; the indexed ones serve as prefixes with the index
     * appended.
     */
    private static String mediaStreamKey = "fm.icelink.webrtc.remoteStream";
    private static String localAudioRenderKey = "fm.icelink.webrtc.localAudioRender";
    private static String localVideoRenderKey = "fm.icelink.webrtc.localVideoRender";
    private static String remoteAudioRenderKey = "fm.icelink.webrtc.remoteAudioRender";
    /**
     * This prefix is also the slot read and written by the VideoFecPacketizer helpers.
     */
    private static String remoteVideoRenderKey = "fm.icelink.webrtc.remoteVideoRender";
    private static String remoteDataChannelCaptureKey = "fm.icelink.webrtc.remoteDataChannelCapture";
    private static String remoteDataChannelRenderKey = "fm.icelink.webrtc.remoteDataChannelRender";
    private static String dataChannelSsrcMapKey = "fm.icelink.webrtc.dataChannelSsrcMap";
    private static String reliableDataManagerKey = "fm.icelink.webrtc.reliableDataManager";

    /**
     * Returns whatever CastUtil.castOrNull yields for the stored entry and HashMap; the raw map
     * type leaves key and value types to callers.
     */
    static HashMap getDataChannelSsrcMap(Link context)
    {
        return (HashMap)CastUtil.castOrNull(context.get(MediaStreams.dataChannelSsrcMapKey), HashMap.class);
    }

    static MediaQueue detachMediaStream(Link context)
    {
        // Reading and clearing under the Link's lock means two detaching callers cannot both
        // receive the same queue.
        synchronized (context)
        {
            MediaQueue cq = MediaStreams.getMediaStream(context);
            // clearMediaStream locks the same Link again; Java monitors are reentrant, so the
            // nested lock does not block.
            MediaStreams.clearMediaStream(context);
            return cq;
        }
    }

    /**
     * Gets or creates a media stream associated with the WebRTC context.
     */
    static MediaQueue getOrCreateMediaStream(Link context)
    {
        synchronized (context)
        {
            MediaQueue cq = MediaStreams.getMediaStream(context);
            // Check and create happen under one lock, so concurrent callers on the same Link end
            // up sharing a single queue rather than each storing its own.
            if (cq == null)
            {
                cq = new MediaQueue();
                MediaStreams.setMediaStream(context, cq);
            }
            return cq;
        }
    }

    /**
     *  Gets the locally-capturing audio playback instance associated with the WebRTC context.
     */
    public static AudioPlayback getLocalAudioRender(Link context, int outPadding)
    {
        // Key example: with outPadding 2 the lookup uses the local audio render prefix followed by
        // "2", the same key that setLocalAudioRender and removeLocalAudioRender build for 2.
        return (AudioPlayback)CastUtil.castOrNull(context.get(StringUtils.concat(MediaStreams.localAudioRenderKey, Integers.toString(Integer.valueOf(outPadding)))), AudioPlayback.class);
    }
    public static AudioPlayback getLocalAudioRender(Link context)
    {
        // The one-argument form reads index 0.
        return getLocalAudioRender(context, 0);
    }

    /**
     * Gets the locally-capturing video player instance associated with the WebRTC context.
     */
    public static VideoRenderProvider getLocalVideoRender(Link context, int outPadding)
    {
        return (VideoRenderProvider)CastUtil.castOrNull(context.get(StringUtils.concat(MediaStreams.localVideoRenderKey, Integers.toString(Integer.valueOf(outPadding)))), VideoRenderProvider.class);
    }
    public static VideoRenderProvider getLocalVideoRender(Link context)
    {
        return getLocalVideoRender(context, 0);
    }

    static ReliableChannelHandler getReliableDataManager(Link context)
    {
        return (ReliableChannelHandler)CastUtil.castOrNull(context.get(MediaStreams.reliableDataManagerKey), ReliableChannelHandler.class);
    }

    static RemoteAudioRender getRemoteAudioRender(Link context, int outPadding)
    {
        return (RemoteAudioRender)CastUtil.castOrNull(context.get(StringUtils.concat(MediaStreams.remoteAudioRenderKey, Integers.toString(Integer.valueOf(outPadding)))), RemoteAudioRender.class);
    }

    /**
     * Gets the local playback volume associated with the WebRTC context.
     */
    public static float getVolume(Link context)
    {
        // 1 is returned when the Link has no media queue; otherwise the queue's playback rate is
        // reported as the volume.
        float result = 1f;

        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return result;
        }

        result = cq.getPlaybackRate();

        return result;
    }

    /**
     * Gets the remote data channel capture associated with the WebRTC context.
     */
    static RemoteDataChannel getRemoteDataChannelCapture(Link context)
    {
        return (RemoteDataChannel)CastUtil.castOrNull(context.get(MediaStreams.remoteDataChannelCaptureKey), RemoteDataChannel.class);
    }

    /**
     * Gets the remote data channel render associated with the WebRTC context.
     */
    static DataChannelEncoder getRemoteDataChannelRender(Link context)
    {
        return (DataChannelEncoder)CastUtil.castOrNull(context.get(MediaStreams.remoteDataChannelRenderKey), DataChannelEncoder.class);
    }

    /**
     * Gets the media stream associated with the WebRTC context.
     */
    public static MediaQueue getMediaStream (Link context)
    {
        return (MediaQueue)CastUtil.castOrNull(context.get(MediaStreams.mediaStreamKey), MediaQueue.class);
    }

    public static Object getLocalVideoValue(Link context, int outPadding)
    {
        Object result;

        VideoRenderProvider remoteRender = MediaStreams.getLocalVideoRender(context, outPadding);
        // With no local video render stored for that index, the result is null rather than a
        // surface.
        if (remoteRender == null)
        {
            result = null;
            return result;
        }

        result = remoteRender.getSurface();

        return result;
    }
    public static Object getLocalVideoValue(Link context)
    {
        return getLocalVideoValue(context, 0);
    }

    /**
     * Gets the remote video render instance associated with the WebRTC context.
     */
    static VideoFecPacketizer getVideoFecPacketizer(Link context, int outPadding)
    {
        // Reads the slot under the remote video render prefix plus the index, matching
        // setVideoFecPacketizer and removeVideoFecPacketizer.
        return (VideoFecPacketizer)CastUtil.castOrNull(context.get(StringUtils.concat(MediaStreams.remoteVideoRenderKey, Integers.toString(Integer.valueOf(outPadding)))), VideoFecPacketizer.class);
    }

    /**
     * Indicates whether or not audio is active.
     */
    public static boolean isAudioActive(Link context)
    {
        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return false;
        }

        // The answer comes from the queue's notifyAudioReady; the video form uses
        // notifyVideoReady.
        return cq.notifyAudioReady();
    }

    /**
     * Indicates whether or not video is active.
     */
    public static boolean isVideoActive(Link context)
    {
        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return false;
        }

        return cq.notifyVideoReady();
    }

    /**
     * Indicates whether or not audio capture has started.
     */
    public static boolean isAudioRunning(Link context)
    {
        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return false;
        }

        // Whether capture has started decides which check isAudioPlaying uses.
        return cq.isAudioPrepared();
    }

    /**
     * Indicates whether or not video capture has started.
     */
    public static boolean isVideoRunning(Link context)
    {
        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return false;
        }

        return cq.isVideoPrepared();
    }

    public static boolean isAudioPlaying(Link context)
    {
        // Once audio capture has started, playing is judged by notifyAudioFinished through
        // isAudioStreamPlaying; before that, by notifyAudioReady through isAudioActive. Each
        // helper looks the queue up again, so a queue removed in between makes the answer false.
        return isAudioRunning(context) ? isAudioStreamPlaying(context) : isAudioActive(context);
    }

    public static boolean isVideoPlaying(Link context)
    {
        // Same choice as isAudioPlaying, using the video checks.
        return isVideoRunning(context) ? isVideoStreamPlaying(context) : isVideoActive(context);
    }

    /**
     * Indicates whether or not audio is playing.
     */
    public static boolean isAudioStreamPlaying(Link context)
    {
        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return false;
        }

        return cq.notifyAudioFinished();
    }

    /**
     * Indicates whether or not video is playing.
     */
    public static boolean isVideoStreamPlaying(Link context)
    {
        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return false;
        }

        return cq.notifyVideoFinished();
    }

    static boolean removeDataChannelSsrcMap(Link context)
    {
       return context.remove(dataChannelSsrcMapKey);
    }

    static boolean removeLocalAudioRender(Link context, int outPadding)
    {
       // The key is built exactly as setLocalAudioRender builds it, so the same index must be
       // passed to remove that entry.
       return context.remove(StringUtils.concat(localAudioRenderKey, Integers.toString(Integer.valueOf(outPadding))));
    }

    static boolean removeLocalVideoRender(Link context, int outPadding)
    {
       return context.remove(StringUtils.concat(localVideoRenderKey, Integers.toString(Integer.valueOf(outPadding))));
    }

    static boolean removeReliableDataManager(Link context)
    {
       return context.remove(reliableDataManagerKey);
    }

    static boolean removeRemoteAudioRender(Link context, int outPadding)
    {
       return context.remove(StringUtils.concat(remoteAudioRenderKey, Integers.toString(Integer.valueOf(outPadding))));
    }

    /**
     * Removes the data channel capture from the WebRTC context.
     */
    static boolean removeRemoteDataChannelCapture(Link context)
    {
        return context.remove(remoteDataChannelCaptureKey);
    }

    /**
     * Removes the data channel render from the WebRTC context.
     */
    static boolean removeRemoteDataChannelRender(Link context)
    {
        return context.remove(remoteDataChannelRenderKey);
    }

    /**
     * Clears the media stream associated with the WebRTC context.
     */
    static void clearMediaStream (Link context)
    {
        synchronized (context)
        {
            // Locks like setMediaStream, so a removal cannot interleave with
            // getOrCreateMediaStream's check and store.
            context.remove(MediaStreams.mediaStreamKey);
        }
    }

    static boolean removeVideoFecPacketizer(Link context, int outPadding)
    {
        return context.remove(StringUtils.concat(remoteVideoRenderKey, Integers.toString(Integer.valueOf(outPadding))));
    }

    static void setDataChannelSsrcMap(Link context, HashMap map)
    {
        // Unlike the media queue helpers, this and the other plain setters store without locking
        // the Link.
        context.put(MediaStreams.dataChannelSsrcMapKey, map);
    }

    static void setLocalAudioRender(Link context, AudioPlayback renderProvider, int outPadding)
    {
        context.put(StringUtils.concat(localAudioRenderKey, Integers.toString(Integer.valueOf(outPadding))), (Object)renderProvider);
    }

    static void setLocalVideoRender(Link context, VideoRenderProvider renderProvider, int outPadding)
    {
        context.put(StringUtils.concat(localVideoRenderKey, Integers.toString(Integer.valueOf(outPadding))), (Object)renderProvider);
    }

    static void setReliableDataManager(Link context, ReliableChannelHandler manager)
    {
        context.put(MediaStreams.reliableDataManagerKey, manager);
    }

    static void setRemoteAudioRender(Link context, RemoteAudioRender renderProvider, int outPadding)
    {
        context.put(StringUtils.concat(remoteAudioRenderKey, Integers.toString(Integer.valueOf(outPadding))), (Object)renderProvider);
    }

    /**
     * Sets the volume of the stream.
     */
    public static boolean setVolume(Link context, float value)
    {
        boolean result;

        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            result = false;
            return result;
        }

        // The value goes to the queue's setSpeed; getVolume reads it back through getPlaybackRate.
        // With no queue, false is returned and nothing is stored.
        cq.setSpeed(value);
        result = true;

        return result;
    }

    /**
     * Sets the data channel capture object.
     */
    static void setRemoteDataChannelCapture(Link context, RemoteDataChannel capture)
    {
        context.put(MediaStreams.remoteDataChannelCaptureKey, capture);
    }

    /**
     * Sets the data channel render object.
     */
    static void setRemoteDataChannelRender(Link context, DataChannelEncoder render)
    {
        context.put(MediaStreams.remoteDataChannelRenderKey, render);
    }

    /**
     * Sets the media stream associated with the WebRTC context.
     */
    static void setMediaStream (Link context, MediaQueue value)
    {
        synchronized (context)
        {
            context.put(MediaStreams.mediaStreamKey, value);
        }
    }

    static void setVideoFecPacketizer(Link context, VideoFecPacketizer renderProvider, int outPadding)
    {
        context.put(StringUtils.concat(remoteVideoRenderKey, Integers.toString(Integer.valueOf(outPadding))), (Object)renderProvider);
    }

    public static void applyAudioFilter(Link context, AudioBuffer filter)
    {
        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return;
        }

        // Does nothing when the Link has no media queue; applyVideoFilter behaves the same way.
        cq.applyAudioFilter(filter);
    }

    public static void applyVideoFilter(Link context, VideoFrame filter)
    {
        MediaQueue cq = MediaStreams.getMediaStream(context);
        if (cq == null)
        {
            return;
        }

        cq.applyVideoFilter(filter);
    }

    public static int sendTimestamp(Link context, DataChannelInfo channel, String name)
    {
        int result;

        // Returns -1 when no remote data channel render is registered, else the result of
        // writeTimestamp. The timestamp carries the channel's ssrc, not the current time.
        DataChannelEncoder renderer = MediaStreams.getRemoteDataChannelRender(context);
        if (renderer != null)
        {
            result = renderer.writeFrame(new NamedTimestamp(name, channel.getSsrc()));
            return result;
        }
        else
        {
            result = -1;
            return result;
        }
    }

    public static boolean sendReliableData(Link context, ReliableChannel channel, byte[] value)
    {
        boolean result;

        // Type 53 for a non-empty array, 57 for a null or empty one; the manager receives the type
        // together with the payload.
        long type = value != null & ByteArrays.getLength(value) > 0 ? 53 : 57;

        ReliableChannelHandler manager = MediaStreams.getReliableDataManager(context);
        if (manager != null)
        {
            manager.sendData(channel, value, type);
            // True means the data was handed to the manager; false only means no manager is stored
            // on the Link.
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }

    public static boolean sendReliableText(Link context, ReliableChannel channel, String value)
    {
        boolean result;

        // Type 51 for non-empty text, 56 for null or empty text; the text is encoded through
        // StringCodec before it is sent.
        long type = value != null & StringUtils.getLength(value) > 0 ? 51 : 56;

        ReliableChannelHandler manager = MediaStreams.getReliableDataManager(context);
        if (manager != null)
        {
            manager.sendData(channel, StringCodec.create().encode(value), type);
            result = true;
        }
        else
        {
            result = false;
        }

        return result;
    }
}
