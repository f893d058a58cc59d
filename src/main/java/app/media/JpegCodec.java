/*
 * Turns video frames into JPEG bytes and back, and hands the bytes to a JpegPacketizer for RTP.
 * When PlatformInfo reports headless it uses the Android YuvImage and BitmapFactory classes,
 * otherwise AWT ImageIO through ImageConverter. Encode and decode log any failure and return null.
 */
package app.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import app.network.Log2;
import app.transport.RtcpPacket;
import app.transport.RtpDatagram;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import javax.imageio.ImageIO;

public class JpegCodec extends VideoCodec
{
	private JpegPacketizer packetizer = null;
	
	public JpegCodec()
	{
		this.packetizer = new JpegPacketizer();
	}

	@Override
	public byte[] encode(VideoFrame frame)
	{
		byte[] result;
		try
		{
			if (PlatformInfo.isHeadless()) {
				// This branch expects YV12 data of width*height*3/2 bytes and reorders it to NV21
				// for YuvImage.
				YuvImage yuvImage = new YuvImage(yv12ToNv21(frame.getFrame().getData(), frame.getWidth(), frame.getHeight()), ImageFormat.NV21, frame.getWidth(), frame.getHeight(), null);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				Rect area = new Rect(0, 0, frame.getWidth(), frame.getHeight());
				// Quality is fixed at 50 here; the ImageIO branch uses the writer's default
				// quality.
				yuvImage.compressToJpeg(area, 50, stream);
				result = stream.toByteArray();
				stream.close();
			}
			else {
				BufferedImage img = ImageConverter.toBufferedImage(frame);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				ImageIO.write(img, "jpg", stream);
				stream.flush();
				result = stream.toByteArray();
				stream.close();
			}
		}
		catch (Exception ex) {
			Log2.logFatal("Could not encode frame.", ex);
			result = null;
		}
		
		return result;
	}

	@Override
	public VideoFrame decode(byte[] bytes)
	{
		VideoFrame result;
		try
		{
			if (PlatformInfo.isHeadless()) {
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inDither = false;
				Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);

				// ARGB_8888 stores four bytes per pixel, and rowBytes times height sizes the
				// buffer to hold every row that copyPixelsToBuffer writes.
				ByteBuffer buffer = ByteBuffer.allocate(bitmap.getRowBytes() * bitmap.getHeight());
				bitmap.copyPixelsToBuffer(buffer);
				result = new VideoFrame(bitmap.getWidth(), bitmap.getHeight(), new VideoFrameBuffer(buffer.array()));
			}
			else {
				ByteArrayInputStream stream = new ByteArrayInputStream(bytes);
				BufferedImage img = ImageIO.read(stream);
				result = ImageConverter.toFrame(img);
			}
		}
		catch (Exception ex) {
			Log2.logFatal("Could not decode frame.", ex);
			result = null;
		}

		return result;
	}

	@Override
	public void onClose() {		
	}

	@Override
	public boolean isEnabled()
	{
		// Always false, whatever the platform.
		return false;
	}

	@Override
	public RtpDatagram[] packetize(byte[] buffer)
	{
		// Outgoing JPEG bytes are split into datagrams stamped from the codec clock rate.
		return packetizer.decode(buffer, getClockRate());
	}

	@Override
	public byte[] depacketize(RtpDatagram message)
	{
		// Returns null until the datagram carrying the marker completes a frame.
		return packetizer.encodeFrame(message);
	}
	
	public String getCodecName()
	{
		return "JPEG";
	}

	private static byte[] yv12ToNv21(byte[] yv12, int width, int height)
	{
		// Example: a 4x2 frame has an 8-byte Y plane and two 2-byte chroma planes, giving a
		// 12-byte output.
		int ySize = width * height;
		int cSize = ySize / 4;
		byte[] nv21 = new byte[ySize + 2 * cSize];
		// The luma plane is copied unchanged; only the chroma layout changes.
		System.arraycopy(yv12, 0, nv21, 0, ySize);
		for (int i = 0; i < cSize; i++) {
			// The first chroma plane of the input fills the even slots and the second the odd
			// slots, interleaving them pairwise.
			nv21[ySize + 2 * i] = yv12[ySize + i];
			nv21[ySize + 2 * i + 1] = yv12[ySize + cSize + i];
		}
		return nv21;
	}

	@Override
	public void processRtcp(RtcpPacket[] packets) {
	}
}
