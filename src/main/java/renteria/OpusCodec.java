/*
 * Audio encoder that converts sample buffers to encoded frames and back through native Opus
 * encoder and decoder objects, and splits encoded data into RTP datagrams. The encoder and decoder
 * are created lazily on first use from the clock rate, channel count and buffer length the base
 * class reports. onClose destroys both and clears the fields, so a later call builds new ones. An
 * optional OpusPipeline processes outgoing samples before encoding and receives each decoded
 * frame; without a pipeline, samples pass straight through. RTCP reports are only logged.
 */
package renteria;

import app.network.Log2;
import app.transport.RelayEntry;
import app.transport.RtcpReport;
import app.transport.RtcpPacket;
import app.transport.RtpDatagram;
import app.media.AudioBuffer;
import app.media.AudioEncoder;
import app.media.AudioPacketizer;

import java.util.Locale;

public class OpusCodec extends AudioEncoder
{
    private OpusEncoder encoder;
    private OpusDecoder decoder;
    private OpusPipeline pipeline;
    /**
     * Splits encoded data into RTP datagrams and gets frame data back out of received datagrams.
     */
    private AudioPacketizer packetizer;

    public OpusPipeline getPipeline() {
        return pipeline;
    }

    public void setPipeline(OpusPipeline value) {
        pipeline = value;
    }

    public OpusCodec()
    {
        this(null);
    }

    public OpusCodec(OpusPipeline pipeline)
    {
        super(20);

        this.pipeline = pipeline;
        packetizer = new AudioPacketizer();
    }

    @Override
    public byte[] encodeSamples(AudioBuffer request)
    {
        if (encoder == null)
        {
            // Created on the first call from the current clock rate, channels and buffer length;
            // later changes to those values do not rebuild it.
            encoder = new OpusEncoder(getClockRate(), getOutputChannels(), getBufferMillis());
        }

        // The pipeline is read once into a local variable, so a setPipeline call from elsewhere
        // does not switch pipelines partway through this encode.
        OpusPipeline pipeline = getPipeline();
        byte[] result;
        int offset;
        int length;

        // Without a pipeline, the request's own array is encoded from its offset and length. With
        // a pipeline, the processed output array is encoded whole, from index 0.
        if (pipeline == null)
        {
            result = request.getData();
            offset = request.getOffset();
            length = request.getLength();
        }
        else
        {
            result = pipeline.process(request);
            offset = 0;
            length = result.length;
        }

        result = encoder.encode(result, offset, length);

        return result;
    }

    @Override
    public AudioBuffer toFrame(byte[] data)
    {
        if (decoder == null)
        {
            // Created on the first decode, separately from the encoder, so a codec that only
            // receives never builds an encoder.
            decoder = new OpusDecoder(getClockRate(), getOutputChannels(), getBufferMillis());
        }

        byte[] decodedData = decoder.decode(data);
        AudioBuffer result;

        // A null from the decoder yields a null frame, and the pipeline is not told.
        if (decodedData == null)
        {
            result = null;
        }
        else
        {
            result = new AudioBuffer(decodedData, 0, decodedData.length);
            OpusPipeline pipeline;

            pipeline = getPipeline();

            if (pipeline != null)
            {
                // The decoded frame goes to the pipeline's mixer under this encoder's description;
                // the pipeline wraps it in a new buffer before submitting it.
                pipeline.send(getDescription(), result);
            }
        }

        return result;
    }

    @Override
    public RtpDatagram[] packetize(byte[] data)
    {
        // The clock rate and buffer length are passed along to control how the data is split into
        // datagrams.
        return packetizer.packetize(data, getClockRate(), getBufferMillis());
    }

    @Override
    public byte[] depacketize(RtpDatagram packet)
    {
        return packetizer.encodeFrame(packet);
    }

    @Override
    public void processRtcp(RtcpPacket[] reports)
    {
        // Only RtcpReport reports are logged, and other types are ignored. The ratio is
        // truncated to a whole percent, e.g. 0.257 logs as 25.
        for (RtcpPacket report : reports)
        {
            if (report instanceof RtcpReport)
            {
                RtcpReport speexReport;

                speexReport = (RtcpReport) report;

                for (RelayEntry entry : speexReport.getEntries())
                {
                    // Only RtcpReport entries are logged; other RTCP packet types are skipped.
                    Log2.logTrace(String.format(Locale.getDefault(), "Opus report: %d%% packet loss (%d cumulative packets lost)", (int)(entry.getFamilyRatio() * 100.0), entry.getIndex()));
                }
            }
        }
    }

    @Override
    public void onClose()
    {
        // Each native object is destroyed and its field set to null, so a second onClose skips it
        // and the next encode or decode creates a new one.
        if (encoder != null)
        {
            encoder.destroy();
            encoder = null;
        }

        if (decoder != null)
        {
            decoder.destroy();
            decoder = null;
        }
    }
}
