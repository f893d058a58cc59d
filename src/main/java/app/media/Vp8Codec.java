/*
 * Encodes captured frames to VP8 and decodes received VP8 data back to pixels through libavcodec,
 * converting colour formats with swscale, and hands RTP framing to a Vp8Packetizer. Native encoder
 * and decoder state is created lazily on the first encode or decode and freed by onClose. encode,
 * decode and onClose share the instance monitor, so they never work on native state at the same
 * time. processRtcp raises a keyframe request under a separate lock that the next encode consumes,
 * and decode failures set a flag that isEnabled reports until a keyframe decodes.
 */
package app.media;

import app.network.ByteArrays2;
import app.transport.RtpDatagram;
import app.transport.PictureLossIndication;
import app.transport.RtcpPacket;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avcodec.AVPacket;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.ffmpeg.avutil.AVFrame;
import org.bytedeco.ffmpeg.swscale.SwsContext;
import org.bytedeco.javacpp.BytePointer;
import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.PointerPointer;

import static org.bytedeco.ffmpeg.global.avcodec.*;
import static org.bytedeco.ffmpeg.global.avutil.*;
import static org.bytedeco.ffmpeg.global.swscale.*;

/**
 * VP8 video codec over libvpx, as FFmpeg's libavcodec serves it (org.bytedeco:ffmpeg). Frames
 * are packed 24-bit RGB (BGR when ByteArrays2.isBgr) on the desktop; on Android, captured frames
 * are YV12 and decoded frames RGBA. RTP payloads go through Vp8Packetizer.
 */
public class Vp8Codec extends VideoCodec
{
    private final Vp8Packetizer packetizer = new Vp8Packetizer();
    /**
     * The encoder, encoderFrame, packet and toYuv are created together in encode and released
     * together in closeEncoder.
     */
    private AVCodecContext encoder;
    private AVCodecContext decoder;
    private AVFrame encoderFrame;
    private AVFrame decoderFrame;
    private AVPacket packet;
    private SwsContext toYuv;
    private SwsContext fromYuv;
    /**
     * Not reset when the encoder is rebuilt for a new size, so pts keeps rising across a resize.
     */
    private long frameCount;
    private volatile boolean keyframeRequested;
    private final Object keyframeLock = new Object();
    private boolean decoderNeedsKeyframe;

    @Override
    public synchronized byte[] encode(VideoFrame frame)
    {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // A size change frees the encoder so the block below rebuilds it; for example, 640x480
        // frames followed by 1280x720 frames cause one reopen.
        if (encoder != null && (encoder.width() != width || encoder.height() != height))
        {
            closeEncoder();
        }
        if (encoder == null)
        {
            AVCodec codec = avcodec_find_encoder_by_name("libvpx");
            encoder = avcodec_alloc_context3(codec);
            encoder.width(width);
            encoder.height(height);
            encoder.pix_fmt(AV_PIX_FMT_YUV420P);
            // With a 1/90000 time base and pts stepping by 3000 per frame, each frame spans
            // 3000/90000 = 1/30 s of stream time whatever the real capture pace. gop_size 300 then
            // allows at most 300 frames, which is 10 s on that timeline, between keyframes.
            encoder.time_base(av_make_q(1, 90000));
            encoder.bit_rate(512000);
            encoder.gop_size(300);
            av_opt_set(encoder.priv_data(), "deadline", "realtime", 0);
            // Zero lag makes each sent frame produce its packet at once, which the single
            // avcodec_receive_packet call per encode depends on.
            av_opt_set(encoder.priv_data(), "lag-in-frames", "0", 0);
            // On failure the context is freed and encoder stays null, so the next encode tries to
            // open it again.
            if (avcodec_open2(encoder, codec, (AVDictionary) null) < 0)
            {
                avcodec_free_context(encoder);
                encoder = null;
                return null;
            }
            encoderFrame = av_frame_alloc();
            encoderFrame.format(AV_PIX_FMT_YUV420P);
            encoderFrame.width(width);
            encoderFrame.height(height);
            av_frame_get_buffer(encoderFrame, 0);
            packet = av_packet_alloc();
        }
        av_frame_make_writable(encoderFrame);
        VideoFrameBuffer buffer = frame.getFrame();
        // On the headless path the input is YV12 planes copied as they are; otherwise the packed
        // 3-byte pixels go through swscale with a source stride of width * 3.
        if (PlatformInfo.isHeadless())
        {
            copyYv12(buffer, width, height);
        }
        else
        {
            toYuv = sws_getCachedContext(toYuv, width, height, ByteArrays2.isBgr() ? AV_PIX_FMT_BGR24 : AV_PIX_FMT_RGB24, width, height, AV_PIX_FMT_YUV420P, SWS_BILINEAR, null, null, (DoublePointer) null);
            // The pixels are copied into native memory for sws_scale, and that memory is closed
            // right after the conversion.
            BytePointer source = new BytePointer(buffer.getLength());
            source.put(buffer.getData(), buffer.getOffset(), buffer.getLength());
            sws_scale(toYuv, new PointerPointer(source, null, null, null), new IntPointer(new int[] { width * 3, 0, 0, 0 }), 0, height, encoderFrame.data(), encoderFrame.linesize());
            source.close();
        }
        encoderFrame.pts(frameCount++ * 3000);
        boolean keyframe;
        // Reading and clearing under the lock that processRtcp takes means a request set between
        // the read and the clear cannot be lost.
        synchronized (keyframeLock)
        {
            keyframe = keyframeRequested;
            keyframeRequested = false;
        }
        // AV_PICTURE_TYPE_I forces a keyframe; AV_PICTURE_TYPE_NONE lets libvpx choose.
        encoderFrame.pict_type(keyframe ? AV_PICTURE_TYPE_I : AV_PICTURE_TYPE_NONE);
        // A send or receive failure returns null for this frame only; frameCount has already
        // advanced.
        if (avcodec_send_frame(encoder, encoderFrame) < 0 || avcodec_receive_packet(encoder, packet) < 0)
        {
            return null;
        }
        byte[] result = new byte[packet.size()];
        packet.data().get(result);
        // Unreferencing lets the same AVPacket be filled again by the next encode.
        av_packet_unref(packet);
        return result;
    }

    /**
     * YV12 stores Y, then V, then U, whereas YUV420P has U in data(1) and V in data(2), so the
     * offsets below are swapped. For 640x480, Y takes 307200 bytes, V starts at 307200 and U at
     * 307200 + 320*240 = 384000, each past the buffer offset. Rows are copied one at a time
     * because linesize can exceed the width.
     */
    private void copyYv12(VideoFrameBuffer buffer, int width, int height)
    {
        byte[] data = buffer.getData();
        int offset = buffer.getOffset();
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        for (int y = 0; y < height; y++)
        {
            encoderFrame.data(0).position((long) y * encoderFrame.linesize(0)).put(data, offset + y * width, width);
        }
        int vOffset = offset + width * height;
        int uOffset = vOffset + chromaWidth * chromaHeight;
        for (int y = 0; y < chromaHeight; y++)
        {
            encoderFrame.data(1).position((long) y * encoderFrame.linesize(1)).put(data, uOffset + y * chromaWidth, chromaWidth);
            encoderFrame.data(2).position((long) y * encoderFrame.linesize(2)).put(data, vOffset + y * chromaWidth, chromaWidth);
        }
    }

    @Override
    public synchronized VideoFrame decode(byte[] frameData)
    {
        if (decoder == null)
        {
            AVCodec codec = avcodec_find_decoder(AV_CODEC_ID_VP8);
            decoder = avcodec_alloc_context3(codec);
            avcodec_open2(decoder, codec, (AVDictionary) null);
            decoderFrame = av_frame_alloc();
        }
        AVPacket input = av_packet_alloc();
        try
        {
            // Copies the encoded bytes into a packet sized to the input.
            av_new_packet(input, frameData.length);
            input.data().put(frameData);
            if (avcodec_send_packet(decoder, input) < 0 || avcodec_receive_frame(decoder, decoderFrame) < 0)
            {
                // A failed decode marks the stream as needing a keyframe. The flag clears only
                // when a frame that Vp8Packetizer.isKeyframe recognises decodes, not after a
                // successful delta frame.
                decoderNeedsKeyframe = true;
                return null;
            }
            if (Vp8Packetizer.isKeyframe(frameData))
            {
                decoderNeedsKeyframe = false;
            }
            int width = decoderFrame.width();
            int height = decoderFrame.height();
            boolean android = PlatformInfo.isHeadless();
            // The output uses 4 bytes per pixel on the headless path and 3 otherwise, so 640x480
            // gives 1,228,800 or 921,600 bytes.
            int bytesPerPixel = android ? 4 : 3;
            int format = android ? AV_PIX_FMT_RGBA : (ByteArrays2.isBgr() ? AV_PIX_FMT_BGR24 : AV_PIX_FMT_RGB24);
            fromYuv = sws_getCachedContext(fromYuv, width, height, decoderFrame.format(), width, height, format, SWS_BILINEAR, null, null, (DoublePointer) null);
            BytePointer target = new BytePointer((long) width * height * bytesPerPixel);
            sws_scale(fromYuv, decoderFrame.data(), decoderFrame.linesize(), 0, height, new PointerPointer(target, null, null, null), new IntPointer(new int[] { width * bytesPerPixel, 0, 0, 0 }));
            byte[] pixels = new byte[width * height * bytesPerPixel];
            target.get(pixels);
            target.close();
            return new VideoFrame(width, height, new VideoFrameBuffer(pixels));
        }
        catch (Exception e)
        {
            decoderNeedsKeyframe = true;
            return null;
        }
        finally
        {
            // Frees the input packet on every path, including the early return and the exception
            // path.
            av_packet_free(input);
        }
    }

    /**
     * True while the decoder waits for a keyframe to recover from loss.
     */
    @Override
    public boolean isEnabled()
    {
        return decoderNeedsKeyframe || packetizer.isAwaitingKeyframe();
    }

    @Override
    public RtpDatagram[] packetize(byte[] frameData)
    {
        // The packetizer's decode splits an encoded frame into RTP datagrams stamped at this
        // codec's clock rate.
        return packetizer.decode(frameData, getClockRate());
    }

    @Override
    public byte[] depacketize(RtpDatagram input)
    {
        return packetizer.encodeFrame(input);
    }

    /**
     * A picture loss indication makes the next encoded frame a keyframe.
     */
    @Override
    public void processRtcp(RtcpPacket[] packets)
    {
        // Several picture loss indications in one call set the same flag, so they lead to a single
        // keyframe.
        for (RtcpPacket packet : packets)
        {
            if (packet instanceof PictureLossIndication)
            {
                synchronized (keyframeLock)
                {
                    keyframeRequested = true;
                }
            }
        }
    }

    @Override
    public synchronized void onClose()
    {
        // References are set to null so that a later encode or decode rebuilds everything.
        closeEncoder();
        if (decoder != null)
        {
            avcodec_free_context(decoder);
            av_frame_free(decoderFrame);
            decoder = null;
        }
        sws_freeContext(fromYuv);
        fromYuv = null;
    }

    private void closeEncoder()
    {
        if (encoder != null)
        {
            avcodec_free_context(encoder);
            av_frame_free(encoderFrame);
            av_packet_free(packet);
            encoder = null;
        }
        sws_freeContext(toYuv);
        toYuv = null;
    }
}
